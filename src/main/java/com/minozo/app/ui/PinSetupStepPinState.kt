/*
 * Creates a new string state that starts empty and holds the first PIN entry; each call returns
 * its own instance.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initializer für den ersten Feldwert (neue PIN) beim ersten Betreten der Seite. */
internal object PinSetupStepPinState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
