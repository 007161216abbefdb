/*
 * The list sections of the settings: per-app limits with the app picker, rewards with the pending
 * redemptions, chores with the pending completions. Lists come from the DAOs' flows; every write is
 * launched in the screen's coroutine scope.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanContract
import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceEntity
import com.minozo.app.util.DateUtil
import com.minozo.app.util.RemoteControlCodec
import kotlinx.coroutines.launch

@Composable
internal fun AppLimitsSection(app: MinoZoApp) {
    val scope = rememberCoroutineScope()
    val dao = remember { app.database.usageDao() }
    val limits by dao.observeLimits().collectAsState(initial = emptyList())
    val showAppPicker = rememberSaveable { mutableStateOf(false) }
    limits.forEach { limit ->
        val rule = when {
            limit.alwaysBlocked -> "immer gesperrt"
            limit.exemptFromGlobalLimit -> "${formatDuration(limit.dailyLimitMillis)} · zählt nicht zum Gesamtlimit"
            else -> formatDuration(limit.dailyLimitMillis)
        }
        ListRow("${limit.label.ifBlank { limit.packageName }}: $rule") {
            TextButton(onClick = DeleteAppLimitAction(scope, dao, limit)) { Text("Löschen") }
        }
    }
    OutlinedButton(onClick = OpenAppPicker(showAppPicker)) { Text("App-Limit hinzufügen") }
    if (showAppPicker.value) {
        AppPickerDialog(onDismiss = { showAppPicker.value = false }) { pkg, label, minutes, alwaysBlocked, exempt ->
            scope.launch { UpsertAppLimitTask(dao, pkg, minutes, alwaysBlocked, label, exempt)() }
            showAppPicker.value = false
        }
    }
}

/** The launchable installed apps other than this one, as (package, label), sorted by label. */
private fun launchableApps(context: Context): List<Pair<String, String>> {
    val pm = context.packageManager
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    return pm.queryIntentActivities(launcher, 0)
        .map { it.activityInfo.packageName }
        .filter { it != context.packageName }
        .distinct()
        .map { it to appLabelFor(context, it) }
        .sortedBy { it.second.lowercase() }
}

@Composable
private fun AppPickerDialog(onDismiss: () -> Unit, onSave: (String, String, Int, Boolean, Boolean) -> Unit) {
    val context = LocalContext.current
    val apps = remember { launchableApps(context) }
    var picked by remember { mutableStateOf<Pair<String, String>?>(null) }
    val minutes = rememberSaveable(init = MinutesState)
    val alwaysBlocked = rememberSaveable { mutableStateOf(false) }
    val exempt = rememberSaveable { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(picked?.second ?: "App auswählen") },
        text = {
            val app = picked
            if (app == null) {
                Column(Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())) {
                    if (apps.isEmpty()) Text("Keine Apps gefunden.")
                    apps.forEach { candidate ->
                        Text(candidate.second, modifier = Modifier.fillMaxWidth().clickable { picked = candidate }.padding(vertical = 12.dp))
                    }
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Pro Tag: ${formatDuration(minutes.intValue * 60_000L)}")
                    Slider(value = minutes.intValue.toFloat(), onValueChange = LimitsMinutesChange(minutes), valueRange = 5f..240f)
                    CheckRow("Immer gesperrt", alwaysBlocked.value) { alwaysBlocked.value = it }
                    CheckRow("Zählt nicht zum Gesamtlimit", exempt.value) { exempt.value = it }
                }
            }
        },
        confirmButton = {
            val app = picked
            if (app != null) {
                TextButton(onClick = { onSave(app.first, app.second, minutes.intValue, alwaysBlocked.value, exempt.value) }) { Text("Speichern") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } }
    )
}

@Composable
internal fun RewardsSection(app: MinoZoApp) {
    val scope = rememberCoroutineScope()
    val rewardDao = remember { app.database.rewardDao() }
    val rewards by rewardDao.observeAllRewards().collectAsState(initial = emptyList())
    val pending by rewardDao.observePendingRedemptions().collectAsState(initial = emptyList())
    val showAddReward = rememberSaveable { mutableStateOf(false) }
    pending.forEach { redemption ->
        ListRow("${redemption.iconSnapshot} ${redemption.titleSnapshot} · ${redemption.costPointsSnapshot} Punkte") {
            TextButton(onClick = ApproveRedemptionClick(scope, rewardDao, redemption)) { Text("Genehmigen") }
            TextButton(onClick = DenyRedemptionClick(scope, rewardDao, redemption)) { Text("Ablehnen") }
        }
    }
    rewards.forEach { reward ->
        val detail = if (reward.type == "EXTRA_TIME") " · +${reward.extraMinutes} Min." else ""
        ListRow("${reward.icon} ${reward.title} · ${reward.costPoints} Punkte$detail") {
            TextButton(onClick = DeleteRewardAction(scope, rewardDao, reward)) { Text("Löschen") }
        }
    }
    OutlinedButton(onClick = ShowAddRewardAction(showAddReward)) { Text("Belohnung hinzufügen") }
    if (showAddReward.value) {
        val title = rememberSaveable(init = TitleState)
        val isExtraTime = rememberSaveable(init = IsExtraTimeState)
        val cost = rememberSaveable { mutableIntStateOf(50) }
        val extraMinutes = rememberSaveable { mutableIntStateOf(15) }
        val icon = rememberSaveable { mutableStateOf("⭐") }
        AddForm(
            title, icon,
            onDismiss = { showAddReward.value = false },
            onSave = {
                val type = if (isExtraTime.value) "EXTRA_TIME" else "CUSTOM"
                val minutes = if (isExtraTime.value) extraMinutes.intValue else 0
                scope.launch { UpsertRewardTask(rewardDao, title.value.trim(), cost.intValue, type, minutes, icon.value)() }
                showAddReward.value = false
            }
        ) {
            Text("Kosten: ${cost.intValue} Punkte")
            Slider(value = cost.intValue.toFloat(), onValueChange = { cost.intValue = it.toInt() }, valueRange = 5f..500f)
            CheckRow("Extra-Zeit", isExtraTime.value) { isExtraTime.value = it }
            if (isExtraTime.value) {
                Text("Extra-Zeit: ${extraMinutes.intValue} Min.")
                Slider(value = extraMinutes.intValue.toFloat(), onValueChange = { extraMinutes.intValue = it.toInt() }, valueRange = 5f..120f)
            }
        }
    }
}

@Composable
internal fun ChoresSection(app: MinoZoApp) {
    val scope = rememberCoroutineScope()
    val choreDao = remember { app.database.choreDao() }
    val rewardDao = remember { app.database.rewardDao() }
    val chores by choreDao.observeAllChores().collectAsState(initial = emptyList())
    val pending by choreDao.observePendingCompletions().collectAsState(initial = emptyList())
    val showAddChore = rememberSaveable(init = ShowAddChoreState)
    pending.forEach { completion ->
        ListRow("${completion.iconSnapshot} ${completion.titleSnapshot} · +${completion.pointsSnapshot} Punkte") {
            TextButton(onClick = ApproveCompletionAction(scope, choreDao, completion, rewardDao)) { Text("Bestätigen") }
            TextButton(onClick = DenyCompletionAction(scope, choreDao, completion)) { Text("Ablehnen") }
        }
    }
    chores.forEach { chore ->
        ListRow("${chore.icon} ${chore.title} · +${chore.rewardPoints} Punkte") {
            TextButton(onClick = DeleteChoreAction(scope, choreDao, chore)) { Text("Löschen") }
        }
    }
    OutlinedButton(onClick = ShowAddChoreAction(showAddChore)) { Text("Aufgabe hinzufügen") }
    if (showAddChore.value) {
        val title = rememberSaveable(init = TitleState)
        val points = rememberSaveable { mutableIntStateOf(20) }
        val icon = rememberSaveable { mutableStateOf("⭐") }
        AddForm(
            title, icon,
            onDismiss = { showAddChore.value = false },
            onSave = {
                scope.launch { UpsertChoreTask(choreDao, title.value.trim(), points.intValue, icon.value)() }
                showAddChore.value = false
            }
        ) {
            Text("Punkte: ${points.intValue}")
            Slider(value = points.intValue.toFloat(), onValueChange = { points.intValue = it.toInt() }, valueRange = 5f..200f)
        }
    }
}

/** Add form with a title and an icon field above [fields]; saving needs a title. */
@Composable
private fun AddForm(
    title: MutableState<String>,
    icon: MutableState<String>,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    fields: @Composable () -> Unit,
) {
    OutlinedTextField(value = title.value, onValueChange = { title.value = it }, label = { Text("Titel") }, singleLine = true)
    OutlinedTextField(value = icon.value, onValueChange = { icon.value = it }, label = { Text("Symbol") }, singleLine = true)
    fields()
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = onSave, enabled = title.value.isNotBlank()) { Text("Speichern") }
        TextButton(onClick = onDismiss) { Text("Abbrechen") }
    }
}

/** On a child's device: the paired parents, and pairing with one by its pairing code. */
@Composable
internal fun PairingSection(app: MinoZoApp) {
    val scope = rememberCoroutineScope()
    val dao = remember { app.database.pairedDeviceDao() }
    val parents by dao.observeByRole("PARENT").collectAsState(initial = emptyList())
    val showPairParent = rememberSaveable { mutableStateOf(false) }
    val manualCode = rememberSaveable(init = ManualCodeState)
    val statusMessage = rememberSaveable(init = StatusMessageState)

    fun pair(code: String) {
        val pairing = RemoteControlCodec.decodePairing(code)
        if (pairing == null) {
            statusMessage.value = "Ungültiger Kopplungscode."
            return
        }
        val entity = PairedDeviceEntity(pairing.pairingId, "PARENT", "Elternteil", System.currentTimeMillis())
        scope.launch { UpsertPairedDeviceTask(dao, entity, app, pairing.secretBase64)() }
        statusMessage.value = "Mit Elternteil gekoppelt."
        manualCode.value = ""
        showPairParent.value = false
    }
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result -> result.contents?.let(::pair) }

    parents.forEach { device ->
        ListRow("${device.label} · gekoppelt am ${DateUtil.keyFor(device.pairedAt)}") {
            TextButton(onClick = RemovePairedDeviceClick(scope, dao, device, app)) { Text("Entfernen") }
        }
    }
    statusMessage.value?.let { Text(it) }
    if (!showPairParent.value) {
        OutlinedButton(onClick = ShowPairParentAction(showPairParent)) { Text("Mit Elternteil koppeln") }
    } else {
        ScanSection(scanLauncher, prompt = "Kopplungscode des Elternhandys scannen")
        OutlinedTextField(
            value = manualCode.value,
            onValueChange = { manualCode.value = it },
            label = { Text("Kopplungscode") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedButton(onClick = { pair(manualCode.value) }, enabled = manualCode.value.isNotBlank()) { Text("Koppeln") }
    }
}

@Composable
private fun ListRow(text: String, actions: @Composable () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, modifier = Modifier.weight(1f))
        actions()
    }
}

@Composable
private fun CheckRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.toggleable(checked, role = Role.Checkbox, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(label)
    }
}
