/*
 * Text-field callback that stores the typed PIN and clears any error, so editing dismisses an
 * earlier error message.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class PinInputChange(
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        pin.value = value
        error.value = null
    }
}
