/*
 * Builds the handler that checks the trimmed key through LicenseClient in a coroutine and turns
 * the reply into stored settings and a shown message. The busy flag and message are reset before
 * launching, so the UI reacts at once.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.MinoZoApp
import com.minozo.app.util.LicenseClient
import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lizenz beim Server prüfen. Antwortet der Server, werden Schlüssel, Status und ggf. das
 * Ende der Kulanzfrist gespeichert und die Meldung des Servers angezeigt.
 */
fun LicenseCheckAction(
    scope: CoroutineScope,
    licenseChecking: MutableState<Boolean>,
    licenseCheckMessage: MutableState<String?>,
    app: MinoZoApp,
    licenseKeyInput: MutableState<String>,
): () -> Unit {
    return {
        licenseChecking.value = true
        licenseCheckMessage.value = null
        scope.launch {
            val result = LicenseClient.verifyLicense(licenseKeyInput.value.trim())
            // Cleared before either branch, so the busy state ends both when a reply is missing
            // and when one arrives.
            licenseChecking.value = false
            // A null result means no reply, so nothing is saved and the previously stored key
            // stays.
            if (result == null) {
                licenseCheckMessage.value = "Server nicht erreichbar. Bitte Internetverbindung prüfen."
            } else {
                app.settings.setLicenseKey(licenseKeyInput.value.trim())
                // A missing status is stored as an empty string.
                app.settings.setLicenseLastStatus(result.status ?: "")
                val graceIso = result.graceEndsAtIso
                if (graceIso != null) {
                    try {
                        // Ohne Zeitzonenangabe als UTC lesen
                        val inst = OffsetDateTime.parse(
                            if (graceIso.endsWith("Z") || graceIso.contains("+")) graceIso else "${graceIso}Z"
                        ).toInstant()
                        // On a parse failure, the grace end stored earlier is kept unchanged.
                        app.settings.setLicenseGraceEndsAtMillis(inst.toEpochMilli())
                    } catch (_: Exception) { /* Datum nicht lesbar – ignorieren */ }
                }
                licenseCheckMessage.value = result.message
            }
        }
    }
}
