/*
 * Guards a screen behind the stored parent PIN and offers ways to reset it when the PIN is
 * forgotten. PinGateScreen checks each entry against the settings, counts failures and derives a
 * timed lockout from pinLockoutMillisFor, and a one-second ticker refreshes the countdown. A
 * forgotten PIN leads to RecoveryCodeEntryForm, or, on a parent device with a secure lock screen,
 * to the system credential prompt. The code form can hand off to EmailPinResetForm, which receives
 * the same onVerified callback. A confirmed identity sets recoveryConfirmed, which swaps the gate
 * for PinResetForm. Early returns pick which form is composed, so only one is shown at a time.
 */
package com.minozo.app.ui

import android.app.Activity
import android.app.KeyguardManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import com.minozo.app.MinoZoApp
import com.minozo.app.data.SettingsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * PIN-Sperre mit zeitlicher Sperre nach Fehlversuchen.
 * Bei vergessener PIN nutzen Kind-Geräte den Wiederherstellungscode, Eltern-Geräte die
 * Geräte-Authentifizierung.
 */
@Composable
fun PinGateScreen(onUnlocked: () -> Unit, onCancel: () -> Unit) {
    // The cast assumes the application object is MinoZoApp; any other type throws
    // ClassCastException on first composition.
    val app = LocalContext.current.applicationContext as MinoZoApp
    val settings = app.settings
    // Only the exact string "CHILD" counts as a child device; any other role, including an unset
    // one, takes the parent paths below.
    val isChild = settings.userRole == "CHILD"
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var pin by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // The state holder is kept alongside the delegated variable so it can be passed whole to
    // TamperBruteforceLogger rather than as a snapshot of the count.
    val failedAttemptsState = rememberSaveable(init = PinGateFailedAttempts)
    var failedAttempts by failedAttemptsState
    var lockedUntilMillis by rememberSaveable { mutableStateOf(0L) }
    // Plain remember, not saveable: after a configuration change it restarts at the current time,
    // while lockedUntilMillis survives, so the countdown resumes correctly.
    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    var showRecoveryCodeEntry by rememberSaveable { mutableStateOf(false) }
    var recoveryConfirmed by rememberSaveable { mutableStateOf(false) }
    // Während der Sperre wird die Restzeit angezeigt und jede Eingabe abgewiesen.
    val remainingLockoutSeconds = ((lockedUntilMillis - now.value) / 1000).coerceAtLeast(0)
    // Integer division truncates, so a remainder under one second counts as unlocked; e.g. 29_500
    // ms left shows 29 seconds, and 800 ms left gives 0 and lifts the lockout.
    val isLockedOut = remainingLockoutSeconds > 0

    // Keyed on lockedUntilMillis, so each new lockout restarts the ticker. Each update of now
    // triggers recomposition and a fresh remaining-seconds value. With the initial 0L the loop
    // never runs.
    LaunchedEffect(lockedUntilMillis) {
        while (System.currentTimeMillis() < lockedUntilMillis) {
            delay(1_000)
            now.value = System.currentTimeMillis()
        }
    }

    val credentialLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Any other result code, such as a cancelled prompt, is ignored and the PIN entry
            // stays visible.
            recoveryConfirmed = true
        }
    }

    // Erfolgreiche Identitätsprüfung führt direkt in die neue-PIN-Eingabe über.
    if (recoveryConfirmed) {
        // This check comes before showRecoveryCodeEntry. When the code form's onVerified sets both
        // flags, the reset form wins.
        PinResetForm(
            onPinSet = { newPin ->
                settings.setPin(newPin)
                recoveryConfirmed = false
                onUnlocked()
            },
            onCancel = { recoveryConfirmed = false },
        )
        // Returning here skips the PIN column, so the gate UI is not composed underneath the reset
        // form.
        return
    }

    if (showRecoveryCodeEntry) {
        RecoveryCodeEntryForm(
            onVerified = {
                showRecoveryCodeEntry = false
                recoveryConfirmed = true
            },
            onCancel = { showRecoveryCodeEntry = false },
        )
        return
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Eltern-PIN erforderlich", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.padding(8.dp))
        if (isLockedOut) {
            Text(
                "Zu viele Fehlversuche. Bitte $remainingLockoutSeconds Sekunden warten.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.padding(4.dp))
        }
        PinInputField(
            value = pin,
            onValueChange = { pin = it; error = null },
            label = "PIN eingeben",
            error = error,
            onConfirm = {
                if (isLockedOut) {
                    // An attempt during lockout never reaches verifyPin and does not raise the
                    // failure count, so waiting is the only way forward.
                    error = "Bitte $remainingLockoutSeconds Sekunden warten."
                    pin = ""
                } else if (settings.verifyPin(pin)) {
                    // Only a correct PIN resets the counter. Before that, each wrong entry keeps
                    // escalating the lockout tier.
                    failedAttempts = 0
                    onUnlocked()
                } else {
                    error = "Falsche PIN."
                    pin = ""
                    failedAttempts++
                    val lockoutMs = pinLockoutMillisFor(failedAttempts)
                    if (lockoutMs > 0) {
                        lockedUntilMillis = System.currentTimeMillis() + lockoutMs
                        // This refreshes now so the countdown starts from the real time. Otherwise
                        // a stale timestamp from earlier composition would inflate the displayed
                        // seconds until the first tick.
                        now.value = System.currentTimeMillis()
                    }
                    // Kind-Geräte melden den Fehlversuch im Hintergrund.
                    if (isChild) {
                        // runCatching swallows any exception from the logger, so a reporting
                        // failure cannot cancel the scope or disturb the gate.
                        scope.launch { runCatching { TamperBruteforceLogger(app, failedAttemptsState)(this) } }
                    }
                }
            },
            confirmLabel = "Entsperren",
        )
        TextButton(onClick = {
            // Kind-Geräte: Wiederherstellungscode (siehe RecoveryCodeEntryForm).
            // Eltern-Geräte: Geräte-Authentifizierung (Keyguard); ist keine Geräte-Sperre
            // eingerichtet, wird wie auf Kind-Geräten der Wiederherstellungscode abgefragt.
            if (isChild) {
                showRecoveryCodeEntry = true
            } else {
                val keyguard = context.getSystemService(KeyguardManager::class.java)
                // A null KeyguardManager fails the `== true` check and is treated like a device
                // without a secure lock.
                if (keyguard?.isDeviceSecure == true) {
                    @Suppress("DEPRECATION")
                    val intent = keyguard.createConfirmDeviceCredentialIntent(
                        "Zeitwächter-PIN zurücksetzen",
                        "Entsperre dieses Gerät, um eine neue Eltern-PIN festzulegen.",
                    )
                    if (intent != null) {
                        // A RESULT_OK from this prompt sets recoveryConfirmed in the launcher
                        // callback above.
                        credentialLauncher.launch(intent)
                    } else {
                        // With no intent available, the flow falls back to the recovery code, as
                        // on child devices.
                        showRecoveryCodeEntry = true
                    }
                } else {
                    showRecoveryCodeEntry = true
                }
            }
        }) { Text("PIN vergessen?") }
        TextButton(onClick = onCancel) { Text("Abbrechen") }
    }
}

/**
 * Eingabe des bei der Einrichtung notierten Wiederherstellungscodes.
 */
@Composable
private fun RecoveryCodeEntryForm(onVerified: () -> Unit, onCancel: () -> Unit) {
    val app = LocalContext.current.applicationContext as MinoZoApp
    val settings = app.settings
    var code by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    var showEmailRecovery by rememberSaveable { mutableStateOf(false) }

    if (showEmailRecovery) {
        // The email form takes over the whole screen and gets the caller's onVerified unchanged.
        // Cancelling there returns to this code form.
        EmailPinResetForm(onVerified = onVerified, onCancel = { showEmailRecovery = false })
        return
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Wiederherstellungscode", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.padding(8.dp))
        // Without a stored recovery code, no input field is offered. The email option below can
        // still appear if a license key exists.
        if (!settings.hasRecoveryCode()) {
            Text(
                "Für dieses Gerät wurde noch kein Wiederherstellungscode hinterlegt. " +
                    "Ohne ihn kann die PIN hier aus Sicherheitsgründen nicht zurückgesetzt werden.",
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            Text(
                "Gib den Code ein, den du bei der Einrichtung notiert hast.",
                style = MaterialTheme.typography.bodySmall,
            )
            OutlinedTextField(
                value = code,
                onValueChange = { code = it; error = null },
                label = { Text("Code") },
                singleLine = true,
                isError = error != null,
                modifier = Modifier.fillMaxWidth(),
            )
            if (error != null) {
                Text(error.orEmpty(), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            Button(
                onClick = {
                    if (settings.verifyRecoveryCode(code)) {
                        onVerified()
                    } else {
                        error = "Code ungültig."
                        // A wrong code clears the field, and the error stays until the next
                        // keystroke. No attempt counting happens here.
                        code = ""
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Entsperren") }
        }
        // Alternative Wiederherstellung per E-Mail, nur wenn ein Lizenzschlüssel hinterlegt ist.
        if (settings.getLicenseKey().isNotBlank()) {
            Spacer(Modifier.padding(4.dp))
            TextButton(onClick = { showEmailRecovery = true }) {
                Text("Stattdessen per E-Mail zurücksetzen")
            }
        }
        TextButton(onClick = onCancel) { Text("Abbrechen") }
    }
}

/**
 * Alternative zum Wiederherstellungscode: ein per E-Mail zugestellter Einmal-Code.
 */
@Composable
private fun EmailPinResetForm(onVerified: () -> Unit, onCancel: () -> Unit) {
    val app = LocalContext.current.applicationContext as MinoZoApp
    val settings = app.settings
    val scope = rememberCoroutineScope()
    // Each value is kept as a saveable state holder, not only as a delegate. The holders are
    // passed into the launched request and verify blocks so those blocks can update the form.
    val stageState = rememberSaveable(init = EmailPinResetStageState)
    // Any value other than 0 shows the code-entry branch.
    var stage by stageState // 0 = E-Mail senden, 1 = Code eingeben
    val codeState = rememberSaveable(init = EmailPinResetCodeState)
    var code by codeState
    val errorState = rememberSaveable(init = EmailPinResetErrorState)
    var error by errorState
    val sendingState = rememberSaveable(init = EmailPinResetSendingState)
    var sending by sendingState
    val infoState = rememberSaveable(init = EmailPinResetInfoState)
    var info by infoState

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("PIN per E-Mail zurücksetzen", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.padding(8.dp))
        if (stage == 0) {
            Text(
                "Wir schicken einen Code an die beim Abo hinterlegte E-Mail-Adresse.",
                style = MaterialTheme.typography.bodySmall,
            )
            info?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Button(
                onClick = {
                    sending = true
                    info = null
                    scope.launch(block = EmailPinResetRequest(settings, sendingState, stageState, infoState))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sending,
            ) { Text(if (sending) "Wird gesendet…" else "Code anfordern") }
        } else {
            Text(
                "Code eingeben, der per E-Mail zugestellt wurde (15 Minuten gültig).",
                style = MaterialTheme.typography.bodySmall,
            )
            OutlinedTextField(
                value = code,
                onValueChange = { code = it; error = null },
                label = { Text("Code") },
                singleLine = true,
                isError = error != null,
                modifier = Modifier.fillMaxWidth(),
            )
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Button(
                onClick = {
                    sending = true
                    scope.launch(block = EmailPinResetVerify(settings, onVerified, codeState, sendingState, errorState))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sending,
            ) { Text(if (sending) "Wird geprüft…" else "Bestätigen") }
        }
        TextButton(onClick = onCancel) { Text("Abbrechen") }
    }
}

/** Neue PIN setzen (2-mal eingeben) nach bestandener Wiederherstellungs-Prüfung. */
@Composable
private fun PinResetForm(onPinSet: (String) -> Unit, onCancel: () -> Unit) {
    var newPin by rememberSaveable { mutableStateOf("") }
    var confirmPin by rememberSaveable { mutableStateOf("") }
    // There is no way back to the first entry except cancelling, since the confirm stage never
    // resets stage to 0.
    var stage by rememberSaveable { mutableIntStateOf(0) } // 0 = erste Eingabe, 1 = Bestätigung
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Neue Eltern-PIN festlegen", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.padding(8.dp))
        if (stage == 0) {
            PinInputField(
                value = newPin,
                onValueChange = { newPin = it; error = null },
                label = "Neue PIN (4-8 Ziffern)",
                error = error,
                onConfirm = { stage = 1 },
                confirmLabel = "Weiter",
            )
        } else {
            PinInputField(
                value = confirmPin,
                onValueChange = { confirmPin = it; error = null },
                label = "PIN bestätigen",
                error = error,
                onConfirm = {
                    if (confirmPin == newPin) {
                        onPinSet(newPin)
                    } else {
                        // On a mismatch only the confirmation is cleared, so the user retypes it
                        // against the kept new PIN; e.g. "1234" then "1243" shows this error and
                        // waits for "1234" again.
                        error = "PINs stimmen nicht überein."
                        confirmPin = ""
                    }
                },
                confirmLabel = "Speichern",
            )
        }
        TextButton(onClick = onCancel) { Text("Abbrechen") }
    }
}

/**
 * Thresholds are checked from the highest down, so each count lands in one tier: 1 to 2 failures
 * give 0, 3 to 4 give 30 s, 5 to 9 give 2 min, and 10 or more give 10 min.
 */
private fun pinLockoutMillisFor(failedAttempts: Int): Long = when {
    failedAttempts >= 10 -> 10L * 60L * 1000L
    failedAttempts >= 5 -> 2L * 60L * 1000L
    failedAttempts >= 3 -> 30L * 1000L
    else -> 0L
}
