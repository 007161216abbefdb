/*
 * Supplies a fresh observable state for the current-PIN input, starting as an empty string.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PinChangeCurrentPinFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
