/*
 * The parent's remote control: pairs a new child device through a pairing code (QR and text),
 * lists the paired children, and for one of them builds a change of one of the seven types, signs
 * it with that child's secret and shows it as QR code and text to share. Any edit clears a code
 * already made, so a shown code always matches the inputs.
 */
package com.minozo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceEntity
import com.minozo.app.util.PairingPayload
import com.minozo.app.util.RemoteChangeType
import com.minozo.app.util.RemoteControlCodec
import com.minozo.app.util.generateQrBitmap
import kotlinx.coroutines.launch

private val CHANGE_TYPES = listOf(
    RemoteChangeType.DAILY_LIMIT to "Tageslimit",
    RemoteChangeType.WARNING_PERCENT to "Warnschwelle",
    RemoteChangeType.INSTANT_LOCK to "Sofortsperre",
    RemoteChangeType.WEEKLY_GOAL to "Wochenziel",
    RemoteChangeType.MONTHLY_GOAL to "Monatsziel",
    RemoteChangeType.ADD_REWARD to "Belohnung",
    RemoteChangeType.ADD_CHORE to "Aufgabe",
)

@Composable
fun RemoteControlScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as MinoZoApp
    val dao = remember { app.database.pairedDeviceDao() }
    val scope = rememberCoroutineScope()
    val children by dao.observeByRole("CHILD").collectAsState(initial = emptyList())
    val childName = rememberSaveable { mutableStateOf("") }
    var pairingCode by rememberSaveable { mutableStateOf<String?>(null) }
    var selected by remember { mutableStateOf<PairedDeviceEntity?>(null) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { BackHeader(onBack = onBack) }
        item { Text("Fernsteuerung", style = MaterialTheme.typography.headlineSmall) }
        val device = selected
        if (device != null) {
            item { SettingsSection("Änderung für ${device.label}") { SendChangeForm(app, device, onClose = { selected = null }) } }
            return@LazyColumn
        }
        item {
            SettingsSection("Neues Kind koppeln") {
                OutlinedTextField(
                    value = childName.value,
                    onValueChange = { childName.value = it },
                    label = { Text("Name des Kindes") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Button(onClick = {
                    // The child keeps the same id and secret once it has read this code.
                    val pairing = PairingPayload(RemoteControlCodec.generatePairingId(), RemoteControlCodec.generateSecret())
                    val entity = PairedDeviceEntity(pairing.pairingId, "CHILD", childName.value.trim().ifBlank { "Kind" }, System.currentTimeMillis())
                    scope.launch { UpsertPairedDeviceTask(dao, entity, app, pairing.secretBase64)() }
                    pairingCode = RemoteControlCodec.encodePairing(pairing)
                    childName.value = ""
                }) { Text("Kopplungscode erzeugen") }
                pairingCode?.let {
                    Text("Auf dem Kindergerät in den Einstellungen scannen oder einfügen:", style = MaterialTheme.typography.bodySmall)
                    CodeCard(it)
                }
            }
        }
        item { Text("Gekoppelte Kinder", style = MaterialTheme.typography.titleMedium) }
        if (children.isEmpty()) item { Text("Noch kein Kind gekoppelt.", style = MaterialTheme.typography.bodySmall) }
        items(children) { child ->
            SettingsSection(child.label) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { selected = child }) { Text("Änderung senden") }
                    TextButton(onClick = RemovePairedDeviceClick(scope, dao, child, app)) { Text("Entfernen") }
                }
            }
        }
    }
}

/** A code as QR image and as text, with a share button. */
@Composable
internal fun ColumnScope.CodeCard(code: String) {
    val context = LocalContext.current
    val qr = remember(code) { generateQrBitmap(code, 640)?.asImageBitmap() }
    qr?.let { Image(bitmap = it, contentDescription = "QR-Code", modifier = Modifier.size(220.dp).align(Alignment.CenterHorizontally)) }
    Text(code, style = MaterialTheme.typography.bodySmall)
    OutlinedButton(onClick = SendChangeDialogShareCode(context, code)) { Text("Code teilen") }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColumnScope.SendChangeForm(app: MinoZoApp, device: PairedDeviceEntity, onClose: () -> Unit) {
    val selectedType = rememberSaveable(init = SelectedTypeState)
    val generatedCode = rememberSaveable { mutableStateOf<String?>(null) }
    val minutes = rememberSaveable(init = MinutesState)
    val percent = rememberSaveable(init = PercentState)
    val instantLockOn = rememberSaveable(init = InstantLockOnState)
    val goalPercent = rememberSaveable(init = SendChangeDialogGoalPercentState)
    val goalPoints = rememberSaveable(init = SendChangeDialogGoalPointsState)
    val title = rememberSaveable(init = TitleState)
    val isExtraTime = rememberSaveable(init = IsExtraTimeState)
    val costPoints = rememberSaveable(init = SendChangeDialogCostPointsState)
    val extraMinutes = rememberSaveable(init = SendChangeDialogExtraMinutesState)
    val icon = rememberSaveable(init = SendChangeDialogIconState)
    val choreTitle = rememberSaveable(init = SendChangeDialogChoreTitleState)
    val chorePoints = rememberSaveable(init = SendChangeDialogChorePointsState)
    val choreIcon = rememberSaveable(init = SendChangeDialogIconState)

    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CHANGE_TYPES.forEach { (type, label) ->
            FilterChip(selected = selectedType.value == type, onClick = SendChangeDialogTypeClick(type, selectedType, generatedCode), label = { Text(label) })
        }
    }
    // Each value in the format RemoteChangeApplier reads for its type.
    val value = when (selectedType.value) {
        RemoteChangeType.DAILY_LIMIT -> {
            SettingSlider("Tageslimit: ${formatDuration(minutes.intValue * 60_000L)}", minutes.intValue, 15f..480f, SendChangeDialogMinutesChange(minutes, generatedCode))
            "${minutes.intValue}"
        }
        RemoteChangeType.WARNING_PERCENT -> {
            SettingSlider("Warnung bei ${percent.intValue} %", percent.intValue, 50f..95f, SendChangeDialogPercentChange(percent, generatedCode))
            "${percent.intValue}"
        }
        RemoteChangeType.INSTANT_LOCK -> {
            Row(
                modifier = Modifier.toggleable(instantLockOn.value, role = Role.Switch, onValueChange = SendChangeDialogInstantLockChange(instantLockOn, generatedCode)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Switch(checked = instantLockOn.value, onCheckedChange = null)
                Text(if (instantLockOn.value) "Gerät sofort pausieren" else "Pause aufheben")
            }
            if (instantLockOn.value) "ON" else "OFF"
        }
        RemoteChangeType.WEEKLY_GOAL, RemoteChangeType.MONTHLY_GOAL -> {
            SettingSlider("Ziel: ${goalPercent.intValue} % weniger", goalPercent.intValue, 0f..50f, SendChangeDialogGoalPercentChange(goalPercent, generatedCode))
            SettingSlider("Punkte bei Erreichen: ${goalPoints.intValue}", goalPoints.intValue, 0f..1000f, SendChangeDialogGoalPointsChange(goalPoints, generatedCode))
            "${goalPercent.intValue}~${goalPoints.intValue}"
        }
        RemoteChangeType.ADD_REWARD -> {
            ChangeTextField("Titel", title, SendChangeDialogTitleChange(title, generatedCode))
            ChangeTextField("Symbol", icon, SendChangeDialogIconChange(icon, generatedCode))
            SettingSlider("Kosten: ${costPoints.intValue} Punkte", costPoints.intValue, 5f..500f, SendChangeDialogCostPointsChange(costPoints, generatedCode))
            Row(
                modifier = Modifier.toggleable(isExtraTime.value, role = Role.Checkbox, onValueChange = SendChangeDialogExtraTimeChange(isExtraTime, generatedCode)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(checked = isExtraTime.value, onCheckedChange = null)
                Text("Extra-Zeit")
            }
            if (isExtraTime.value) {
                SettingSlider("Extra-Zeit: ${extraMinutes.intValue} Min.", extraMinutes.intValue, 5f..120f, SendChangeDialogExtraMinutesChange(extraMinutes, generatedCode))
            }
            listOf(
                if (isExtraTime.value) "EXTRA_TIME" else "CUSTOM", title.value.trim(), costPoints.intValue, icon.value,
                if (isExtraTime.value) extraMinutes.intValue else 0
            ).joinToString("~")
        }
        else -> {
            ChangeTextField("Titel der Aufgabe", choreTitle, SendChangeDialogChoreTitleChange(choreTitle, generatedCode))
            ChangeTextField("Symbol", choreIcon, SendChangeDialogChoreIconChange(choreIcon, generatedCode))
            SettingSlider("Punkte: ${chorePoints.intValue}", chorePoints.intValue, 5f..200f, SendChangeDialogChorePointsChange(chorePoints, generatedCode))
            listOf(choreIcon.value, choreTitle.value.trim(), chorePoints.intValue).joinToString("~")
        }
    }
    val needsTitle = selectedType.value == RemoteChangeType.ADD_REWARD && title.value.isBlank() ||
        selectedType.value == RemoteChangeType.ADD_CHORE && choreTitle.value.isBlank()
    Button(
        onClick = {
            val secret = app.settings.getPairingSecret(device.id) ?: return@Button
            generatedCode.value = RemoteControlCodec.encodeChange(device.id, selectedType.value, value, secret)
        },
        enabled = !needsTitle
    ) { Text("Code erzeugen") }
    generatedCode.value?.let {
        Text("Auf dem Kindergerät unter „Änderung übernehmen“ scannen oder einfügen (15 Minuten gültig).", style = MaterialTheme.typography.bodySmall)
        CodeCard(it)
    }
    TextButton(onClick = onClose) { Text("Fertig") }
}

@Composable
private fun ChangeTextField(label: String, state: MutableState<String>, onChange: (String) -> Unit) {
    OutlinedTextField(value = state.value, onValueChange = onChange, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth())
}
