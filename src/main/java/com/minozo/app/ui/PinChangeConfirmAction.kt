/*
 * Click handler that saves the new-PIN state's value, as read at the moment of the click, as the
 * PIN and then dismisses the dialog.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.data.SettingsRepository

internal class PinChangeConfirmAction(private val settings: SettingsRepository, private val onDismiss: () -> Unit, private val newPinState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        settings.setPin(newPinState.value)
        onDismiss()
    }
}
