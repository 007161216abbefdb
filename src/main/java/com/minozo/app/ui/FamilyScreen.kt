/*
 * Builds a family sync screen that shares this device's usage summary as a QR code and gathers
 * other members' summaries by scanning or by typing a code. On first composition, refreshMyPayload
 * reads today's and the week's usage, the points balance and settings, then fills myPayload and
 * renders qrBitmap from it. A valid scan is stored through familyDao on the screen's coroutine
 * scope, and members observed from familyDao feed the comparison list. ComparisonRow draws one
 * entry of that list with a badge, the weekly goal state, the points and an optional delete
 * button.
 */
package com.minozo.app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.minozo.app.MinoZoApp
import com.minozo.app.data.FamilyDao
import com.minozo.app.data.RewardDao
import com.minozo.app.data.UsageDao
import com.minozo.app.util.DateUtil
import com.minozo.app.util.FamilySyncCodec
import com.minozo.app.util.FamilySyncPayload
import com.minozo.app.util.generateQrBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Edge length in pixels of the square bitmap requested from generateQrBitmap.
 */
private const val QR_SIZE_PX = 640

@Composable
fun FamilyScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = context.applicationContext as MinoZoApp
    // The DAOs are wrapped in remember, so each is fetched once when the screen enters composition
    // rather than on every recomposition.
    val usageDao = remember { app.database.usageDao() }
    val rewardDao = remember { app.database.rewardDao() }
    val familyDao = remember { app.database.familyDao() }
    // Captured once, so every later query on this screen uses the date key from when it first
    // composed.
    val today = remember { DateUtil.todayKey() }
    val scope = rememberCoroutineScope()

    // These use plain remember and are rebuilt by the LaunchedEffect below whenever the screen is
    // composed again.
    val myPayload = remember { mutableStateOf<FamilySyncPayload?>(null) }
    val qrBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    // The typed code and the status text use rememberSaveable, so they survive configuration
    // changes.
    val manualCode = rememberSaveable { mutableStateOf("") }
    val statusMessage = rememberSaveable { mutableStateOf<String?>(null) }
    val members = familyDao.observeAll().collectAsState(initial = emptyList())

    // The Unit key makes this run only once each time the screen enters composition.
    LaunchedEffect(Unit) {
        refreshMyPayload(usageDao, today, rewardDao, app, myPayload, qrBitmap)
    }

    // A cancelled scan has null contents and returns early, leaving the status text unchanged.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents ?: return@rememberLauncherForActivityResult
        val payload = FamilySyncCodec.decode(contents)
        if (payload != null) {
            scope.launch { upsertDecodedMember(familyDao, payload) }
            // This message is set at once, while the insert launched above may still be running.
            statusMessage.value = "${payload.displayName} aktualisiert."
        } else {
            statusMessage.value = "Ungültiger Code."
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { BackHeader(onBack = onBack) }
        item { Text("Familiensync", style = MaterialTheme.typography.headlineSmall) }
        item {
            QrSection(app, qrBitmap, myPayload, scope, usageDao, today, rewardDao, context)
        }
        item { ScanSection(scanLauncher) }
        item {
            ManualCodeSection(manualCode, scope, familyDao, statusMessage)
        }
        // The status row exists only while a message is set.
        statusMessage.value?.let { message ->
            item { StatusText(message) }
        }
        item { Text("Familienvergleich", style = MaterialTheme.typography.titleMedium) }
        item {
            FamilyScreenItemContent(myPayload, members, scope, familyDao)(this)
        }
    }
}

private suspend fun refreshMyPayload(
    usageDao: UsageDao,
    today: String,
    rewardDao: RewardDao,
    app: MinoZoApp,
    myPayload: MutableState<FamilySyncPayload?>,
    qrBitmap: MutableState<ImageBitmap?>
) {
    val todayMs = usageDao.getTotalUsageForDate(today)
    // Six days back plus today makes the seven-day window that the factor 7 in the goal check
    // expects.
    val weekStart = DateUtil.keyForDaysAgo(6)
    val weekMs = usageDao.getTotalUsageBetween(weekStart, today)
    val points = rewardDao.getPointsBalance()
    val baseline = app.settings.baselineDailyAverageMillis
    val target = app.settings.weeklySavingsTargetPercent
    // Weekly goal is met when the last seven days stay within the baseline reduced by the target percentage.
    val achieved = baseline > 0 && weekMs <= baseline * 7 * (100 - target) / 100
    val payload = FamilySyncPayload(
        role = app.settings.userRole,
        displayName = app.settings.displayName.ifBlank { "Ich" },
        dateKey = today,
        todayUsageMillis = todayMs,
        weeklyUsageMillis = weekMs,
        weeklyTargetPercent = target,
        weeklyAchieved = achieved,
        pointsBalance = points
    )
    myPayload.value = payload
    // If encoding throws or no bitmap comes back, qrBitmap stays null while myPayload is still
    // set.
    qrBitmap.value = try {
        val encoded = FamilySyncCodec.encode(payload)
        generateQrBitmap(encoded, QR_SIZE_PX)?.asImageBitmap()
    } catch (error: Exception) {
        null
    }
}

@Composable
internal fun ComparisonRow(entry: ComparisonEntry, isLeader: Boolean, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The leader trophy overrides the role icon, and every role other than "PARENT"
                // gets the child icon.
                val badge = when {
                    isLeader -> "🏆"
                    entry.role == "PARENT" -> "🧑"
                    else -> "🧒"
                }
                IconBadge(badge)
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(
                        entry.displayName + if (entry.isCurrentDevice) " (ich)" else "",
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        if (entry.weeklyAchieved) "Wochenziel erreicht ✓" else "Wochenziel offen",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${entry.balance} Pkt.", style = MaterialTheme.typography.titleMedium)
                // The delete button appears only for synced members, never for this device.
                if (entry.hasSynced) {
                    TextButton(onClick = onDelete) { Text("Löschen") }
                }
            }
        }
    }
}

/** Back button above a screen's title. */
@Composable
internal fun BackHeader(onBack: () -> Unit) {
    TextButton(onClick = onBack) { Text("Zurück") }
}

@Composable
private fun QrSection(
    app: MinoZoApp,
    qrBitmap: MutableState<ImageBitmap?>,
    myPayload: MutableState<FamilySyncPayload?>,
    scope: CoroutineScope,
    usageDao: UsageDao,
    today: String,
    rewardDao: RewardDao,
    context: Context,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Mein Code", style = MaterialTheme.typography.titleMedium)
            Text("Lass ihn von einem Familienmitglied scannen oder teile ihn.", style = MaterialTheme.typography.bodySmall)
            qrBitmap.value?.let {
                Image(bitmap = it, contentDescription = "QR-Code", modifier = Modifier.size(220.dp).align(Alignment.CenterHorizontally))
            }
            val code = myPayload.value?.let { FamilySyncCodec.encode(it) }
            if (code != null) {
                Text(code, style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { scope.launch { refreshMyPayload(usageDao, today, rewardDao, app, myPayload, qrBitmap) } }) {
                        Text("Aktualisieren")
                    }
                    OutlinedButton(onClick = SendChangeDialogShareCode(context, code)) { Text("Teilen") }
                }
            }
        }
    }
}

@Composable
internal fun ScanSection(
    scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    prompt: String = "Code eines Familienmitglieds scannen",
) {
    Button(
        onClick = {
            scanLauncher.launch(
                ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt(prompt)
                    .setBeepEnabled(false),
            )
        },
        modifier = Modifier.fillMaxWidth(),
    ) { Text("Code scannen") }
}

@Composable
private fun ManualCodeSection(
    manualCode: MutableState<String>,
    scope: CoroutineScope,
    familyDao: FamilyDao,
    statusMessage: MutableState<String?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = manualCode.value,
            onValueChange = { manualCode.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Code einfügen") },
            singleLine = true,
        )
        Button(
            onClick = {
                val payload = FamilySyncCodec.decode(manualCode.value)
                if (payload != null) {
                    scope.launch { upsertDecodedMember(familyDao, payload) }
                    statusMessage.value = "${payload.displayName} aktualisiert."
                    manualCode.value = ""
                } else {
                    statusMessage.value = "Ungültiger Code."
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = manualCode.value.isNotBlank(),
        ) { Text("Code übernehmen") }
    }
}

@Composable
private fun StatusText(message: String) {
    Text(message, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
}
