/*
 * Reads a change code, either scanned as a QR code or pasted by hand, then verifies it and applies
 * it to the app, showing the outcome as a message. Both input paths end in processCode. It runs in
 * a coroutine scope that is cancelled when the screen leaves the composition. First
 * RemoteControlCodec checks the code, and only a verified payload reaches RemoteChangeApplier. The
 * result text and its error flag are saveable state, so they survive configuration changes.
 */
package com.minozo.app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceDao
import com.minozo.app.util.RemoteChangeApplier
import com.minozo.app.util.RemoteControlCodec
import kotlinx.coroutines.launch

/** Entpackt und verifiziert einen vom Elternhandy geschickten Änderungscode und übernimmt
 *  die Änderung — nur wenn er echt und authentisch ist. */
@Composable
fun RemoteChangeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = context.applicationContext as MinoZoApp
    // remember keeps one DAO instance across recompositions instead of fetching it on every
    // redraw.
    val dao: PairedDeviceDao = remember { app.database.pairedDeviceDao() }
    val scope = rememberCoroutineScope()

    var manualCode by rememberSaveable { mutableStateOf("") }
    // Null means no code has been processed yet, so no result line is shown.
    var resultMessage by rememberSaveable { mutableStateOf<String?>(null) }
    var resultIsError by rememberSaveable { mutableStateOf(false) }

    // Both the scanner callback and the manual button call this. Each call starts its own
    // coroutine, and whichever finishes last sets the visible message.
    fun processCode(code: String) {
        scope.launch {
            // Nur als Elternteil gekoppelte Geräte liefern ein Geheimnis zur Prüfung.
            val payload = RemoteControlCodec.decodeAndVerifyChange(code) { deviceId ->
                val dev = dao.getById(deviceId)
                // The lambda returns a pairing secret only for a stored device whose role is
                // PARENT. For unknown devices or any other role it returns null, so no secret is
                // offered.
                if (dev?.otherRole == "PARENT") app.settings.getPairingSecret(deviceId) else null
            }
            // A null payload is reported as invalid or unauthorized, and nothing is applied.
            if (payload == null) {
                resultMessage = "Ungültiger oder nicht autorisierter Code."
                resultIsError = true
                return@launch
            }
            // apply returns user-facing text on success, which is shown as-is, or null on failure.
            val applied = RemoteChangeApplier.apply(app, payload)
            if (applied == null) {
                resultMessage = "Code war zwar gültig, konnte aber nicht angewendet werden."
                resultIsError = true
            } else {
                resultMessage = applied
                resultIsError = false
            }
        }
    }

    // contents is null when the scan is cancelled, so a cancelled scan processes nothing.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        result.contents?.let { processCode(it) }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
            Text("Änderung von den Eltern übernehmen", style = MaterialTheme.typography.headlineSmall)
            TextButton(onClick = onBack) { Text("Zurück") }
        }

        Text("Hier lässt sich ein Änderungscode einlesen, den ein gekoppeltes Elternhandy erzeugt hat (z.B. per WhatsApp geteilt). Der Code wird auf Echtheit geprüft, bevor er übernommen wird.")

        // The scanner accepts only QR codes and stays silent.
        Button(
            onClick = {
                scanLauncher.launch(
                    ScanOptions()
                        .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                        .setPrompt("Änderungscode des Elternhandys scannen")
                        .setBeepEnabled(false),
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Code scannen") }

        Text("Oder Code manuell einfügen:", style = MaterialTheme.typography.bodySmall)
        OutlinedTextField(
            value = manualCode,
            onValueChange = { manualCode = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Änderungscode") },
            singleLine = true,
        )
        // The field is cleared right after processCode is called. The code was already passed as
        // an argument, so verification is unaffected. Blank or whitespace-only input keeps the
        // button disabled.
        Button(
            onClick = { processCode(manualCode); manualCode = "" },
            modifier = Modifier.fillMaxWidth(),
            enabled = manualCode.isNotBlank(),
        ) { Text("Code prüfen & übernehmen") }

        resultMessage?.let {
            // Failures use the theme's error colour and successes the primary colour.
            Text(it, color = if (resultIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
        }
    }
}
