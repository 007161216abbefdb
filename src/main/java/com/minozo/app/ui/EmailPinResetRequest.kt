/*
 * Asks the license client to send a PIN reset for the stored license key, then reports the outcome
 * through the shared Compose states passed in. The sending flag is cleared as soon as the call
 * returns, whatever the result.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.minozo.app.data.SettingsRepository
import com.minozo.app.util.LicenseClient

import kotlinx.coroutines.CoroutineScope

internal class EmailPinResetRequest(
    private val settings: SettingsRepository,
    private val sending: MutableState<Boolean>,
    private val stage: MutableIntState,
    private val info: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = LicenseClient.requestPinReset(settings.getLicenseKey())
        sending.value = false
        // Only "sent" advances stage to 1. Any other result leaves stage unchanged and puts a
        // message into info, with one fixed text for "no_recipient" and a generic one for
        // everything else.
        when (result) {
            "sent" -> stage.intValue = 1
            "no_recipient" -> info.value = "Für diesen Lizenzschlüssel ist keine E-Mail-Adresse hinterlegt."
            else -> info.value = "Server nicht erreichbar. Bitte Internetverbindung prüfen."
        }
    }
}
