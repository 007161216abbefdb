/*
 * Writes each edit of the repeated PIN into shared state and clears the error text.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** onValueChange-Callback für die Wiederholung der neuen PIN. */
internal class PinSetupStepConfirmPinChanged(
    private val confirmPin: MutableState<String>,
    private val error: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        confirmPin.value = value
        // Resetting the error hides an old mismatch message as soon as the user retypes.
        error.value = null
    }
}
