/*
 * The parent's settings, reached only through the PIN gate: profile, limits, savings goals and
 * points, app limits, rewards, chores, PIN and recovery code, licence and updates. Each section is a
 * Card of the LazyColumn; its handlers are the first commit's small action classes and functions.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.minozo.app.MinoZoApp
import com.minozo.app.data.SettingsRepository
import com.minozo.app.util.AppVersionInfo
import com.minozo.app.util.DateUtil

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as MinoZoApp
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { BackHeader(onBack = onBack) }
        item { Text("Einstellungen", style = MaterialTheme.typography.headlineSmall) }
        item { SettingsSection("Profil") { ProfileSection(app) } }
        item { SettingsSection("Limits") { LimitsSection(app) } }
        item { SettingsSection("Sparziele und Punkte") { SavingsSection(app) } }
        item { SettingsSection("App-Limits") { AppLimitsSection(app) } }
        item { SettingsSection("Belohnungen") { RewardsSection(app) } }
        item { SettingsSection("Aufgaben") { ChoresSection(app) } }
        if (app.settings.userRole == "CHILD") {
            item { SettingsSection("Kopplung mit Elternteil") { PairingSection(app) } }
        }
        item { SettingsSection("Sicherheit") { SecuritySection(app.settings) } }
        item { SettingsSection("Lizenz") { LicenseSection(app) } }
        item { SettingsSection("Updates") { UpdatesSection() } }
    }
}

@Composable
internal fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

/** A labelled slider; [onSave] stores its value when the finger lifts. */
@Composable
internal fun SettingSlider(label: String, value: Int, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit, onSave: () -> Unit = {}) {
    Text(label)
    Slider(value = value.toFloat(), onValueChange = onChange, valueRange = range, onValueChangeFinished = onSave)
}

@Composable
private fun ProfileSection(app: MinoZoApp) {
    val context = LocalContext.current
    val displayNameInput = rememberSaveable { mutableStateOf(app.settings.displayName) }
    val baselineMillis = rememberSaveable { mutableLongStateOf(app.settings.baselineDailyAverageMillis) }
    OutlinedTextField(
        value = displayNameInput.value,
        onValueChange = DisplayNameInputChange(displayNameInput),
        label = { Text("Anzeigename") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
    OutlinedButton(onClick = SaveDisplayNameAction(app, displayNameInput)) { Text("Namen speichern") }
    Text("Bisher übliche Nutzung: ${formatDuration(baselineMillis.value)} pro Tag")
    OutlinedButton(onClick = ScanBaselineAction(context, app, baselineMillis)) { Text("Basislinie einlesen") }
}

@Composable
private fun LimitsSection(app: MinoZoApp) {
    val globalMinutes = rememberSaveable { mutableIntStateOf((app.settings.globalDailyLimitMillis / 60_000L).toInt()) }
    val warningPercent = rememberSaveable { mutableIntStateOf(app.settings.warningThresholdPercent) }
    val instantLockActive = rememberSaveable { mutableStateOf(app.settings.instantLockActive) }
    SettingSlider(
        "Tageslimit: ${formatDuration(globalMinutes.intValue * 60_000L)}", globalMinutes.intValue, 15f..480f,
        GlobalMinutesSlider(globalMinutes), SaveGlobalLimit(app, globalMinutes)
    )
    SettingSlider(
        "Warnung bei ${warningPercent.intValue} %", warningPercent.intValue, 50f..95f,
        WarningPercentSlider(warningPercent), SaveWarningPercent(app, warningPercent)
    )
    Row(
        modifier = Modifier.toggleable(instantLockActive.value, role = Role.Switch, onValueChange = InstantLockToggle(app, instantLockActive)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Switch(checked = instantLockActive.value, onCheckedChange = null)
        Text("Sofortsperre (Gerät pausieren)")
    }
}

@Composable
private fun SavingsSection(app: MinoZoApp) {
    val weeklyTargetPercent = rememberSaveable { mutableIntStateOf(app.settings.weeklySavingsTargetPercent) }
    val monthlyTargetPercent = rememberSaveable { mutableIntStateOf(app.settings.monthlySavingsTargetPercent) }
    val weeklyRewardPoints = rememberSaveable { mutableIntStateOf(app.settings.weeklyRewardPoints) }
    val monthlyRewardPoints = rememberSaveable { mutableIntStateOf(app.settings.monthlyRewardPoints) }
    SettingSlider(
        "Wochenziel: ${weeklyTargetPercent.intValue} % weniger", weeklyTargetPercent.intValue, 0f..50f,
        WeeklyTargetSlider(weeklyTargetPercent), SaveWeeklyTarget(app, weeklyTargetPercent)
    )
    SettingSlider(
        "Monatsziel: ${monthlyTargetPercent.intValue} % weniger", monthlyTargetPercent.intValue, 0f..50f,
        MonthlyTargetPercentSliderHandler(monthlyTargetPercent), SaveMonthlyTargetPercentAction(app, monthlyTargetPercent)
    )
    SettingSlider(
        "Punkte für ein erreichtes Wochenziel: ${weeklyRewardPoints.intValue}", weeklyRewardPoints.intValue, 0f..200f,
        WeeklyRewardPointsSliderHandler(weeklyRewardPoints), SaveWeeklyRewardPointsAction(app, weeklyRewardPoints)
    )
    SettingSlider(
        "Punkte für ein erreichtes Monatsziel: ${monthlyRewardPoints.intValue}", monthlyRewardPoints.intValue, 0f..1000f,
        MonthlyRewardPointsSliderHandler(monthlyRewardPoints), SaveMonthlyRewardPointsAction(app, monthlyRewardPoints)
    )
}

@Composable
private fun SecuritySection(settings: SettingsRepository) {
    val showPinChange = rememberSaveable { mutableStateOf(false) }
    val showRecoveryReset = rememberSaveable { mutableStateOf(false) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = ShowPinChangeAction(showPinChange)) { Text("PIN ändern") }
        OutlinedButton(onClick = ShowRecoveryResetAction(showRecoveryReset)) { Text("Neuer Wiederherstellungscode") }
    }
    if (showPinChange.value) PinChangeForm(settings, onDismiss = { showPinChange.value = false })
    if (showRecoveryReset.value) RecoveryResetDialog(settings, onDismiss = { showRecoveryReset.value = false })
}

/** The current PIN is checked first; only then can a new one be set. */
@Composable
private fun PinChangeForm(settings: SettingsRepository, onDismiss: () -> Unit) {
    val currentPin = rememberSaveable(init = PinChangeCurrentPinFactory)
    val verified = rememberSaveable(init = PinChangeVerifiedFactory)
    val newPin = rememberSaveable(init = PinChangeNewPinFactory)
    val error = rememberSaveable(init = PinChangeErrorFactory)
    if (!verified.value) {
        PinInputField(
            value = currentPin.value,
            onValueChange = PinInputChange(currentPin, error),
            label = "Aktuelle PIN",
            error = error.value,
            onConfirm = {
                if (settings.verifyPin(currentPin.value)) verified.value = true else error.value = "Falsche PIN."
                currentPin.value = ""
            },
            confirmLabel = "Prüfen",
        )
    } else {
        PinInputField(
            value = newPin.value,
            onValueChange = PinInputChange(newPin, error),
            label = "Neue PIN (4-8 Ziffern)",
            onConfirm = PinChangeConfirmAction(settings, onDismiss, newPin),
            confirmLabel = "Neue PIN speichern",
        )
    }
    TextButton(onClick = onDismiss) { Text("Abbrechen") }
}

@Composable
private fun RecoveryResetDialog(settings: SettingsRepository, onDismiss: () -> Unit) {
    val newCode = rememberSaveable(init = RecoveryCodeStepGenerateCode)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Neuer Wiederherstellungscode") },
        text = {
            Column {
                Text("Der bisherige Code gilt nach dem Speichern nicht mehr.")
                RecoveryCodeText(newCode)
            }
        },
        confirmButton = { TextButton(onClick = RecoveryCodeResetConfirmAction(settings, newCode, onDismiss)) { Text("Speichern") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } }
    )
}

@Composable
private fun LicenseSection(app: MinoZoApp) {
    val scope = rememberCoroutineScope()
    val licenseKeyInput = rememberSaveable { mutableStateOf(app.settings.getLicenseKey()) }
    val licenseChecking = rememberSaveable(init = LicenseCheckingState)
    val licenseCheckMessage = rememberSaveable(init = LicenseCheckMessageState)
    OutlinedTextField(
        value = licenseKeyInput.value,
        onValueChange = LicenseKeyChangeAction(licenseKeyInput, licenseCheckMessage),
        label = { Text("Lizenzschlüssel") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
    Button(
        onClick = LicenseCheckAction(scope, licenseChecking, licenseCheckMessage, app, licenseKeyInput),
        enabled = !licenseChecking.value,
        content = LicenseButtonLabel(licenseChecking)
    )
    licenseCheckMessage.value?.let { Text(it) }
    // Read again whenever a check ends, since the message changes with it.
    val status = app.settings.getLicenseLastStatus().ifBlank { "noch nicht geprüft" }
    val graceEnd = app.settings.getLicenseGraceEndsAtMillis()
    Text(
        "Status: $status" + if (graceEnd > 0) " · gültig bis ${DateUtil.keyFor(graceEnd)}" else "",
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
private fun UpdatesSection() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val versionChecking = rememberSaveable { mutableStateOf(false) }
    val versionCheckError = rememberSaveable { mutableStateOf(false) }
    val latestVersion: MutableState<AppVersionInfo?> = remember { mutableStateOf(null) }
    OutlinedButton(
        onClick = FetchLatestVersionClick(scope, versionChecking, versionCheckError, latestVersion),
        enabled = !versionChecking.value
    ) { Text(if (versionChecking.value) "Prüfe..." else "Nach Updates suchen") }
    if (versionCheckError.value) {
        Text("Update-Server nicht erreichbar.", color = MaterialTheme.colorScheme.error)
    }
    latestVersion.value?.let { version ->
        Text("Neueste Version: ${version.versionName} (${version.versionCode})")
        if (version.releaseNotes.isNotBlank()) Text(version.releaseNotes, style = MaterialTheme.typography.bodySmall)
        Button(onClick = OpenDownloadUrlAction(context, latestVersion)) { Text("Herunterladen") }
    }
}
