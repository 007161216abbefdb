/*
 * Compares the repeated PIN with the first entry. On a match it saves the PIN and then advances;
 * otherwise it shows an error. The pin, confirmation and error states are shared with the field
 * callbacks.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.data.SettingsRepository

/** onClick für den bestätigenden Button (prüft + speichert die PIN). */
internal class PinSetupStepSubmit(
    private val settings: SettingsRepository,
    private val onNext: () -> Unit,
    private val confirmPin: MutableState<String>,
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The check uses exact string equality, with no trimming or length rule applied here.
        if (confirmPin.value == pin.value) {
            settings.setPin(pin.value)
            onNext()
        } else {
            error.value = "PINs stimmen nicht überein."
            // Only the confirmation field is emptied, so the first PIN stays and just the repeat
            // is retyped.
            confirmPin.value = ""
        }
    }
}
