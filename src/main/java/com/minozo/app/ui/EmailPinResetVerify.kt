/*
 * Checks the code held in the shared code state against the license client, using the stored
 * license key. The sending flag is cleared once the check returns, before either outcome is
 * handled.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

import com.minozo.app.data.SettingsRepository
import com.minozo.app.util.LicenseClient

import kotlinx.coroutines.CoroutineScope

internal class EmailPinResetVerify(
    private val settings: SettingsRepository,
    private val onVerified: () -> Unit,
    private val code: MutableState<String>,
    private val sending: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val ok =
            LicenseClient
                .verifyPinReset(settings.getLicenseKey(), code.value)
        sending.value = false
        if (ok) {
            onVerified()
        } else {
            error.value = "Code ungültig oder abgelaufen."
            code.value = ""
        }
    }
}
