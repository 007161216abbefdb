/*
 * Creates a new string state that starts empty and holds the repeated PIN; each call returns its
 * own instance.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initializer für den Wiederholungs-Feldwert beim ersten Betreten der Seite. */
internal object PinSetupStepConfirmPinState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
