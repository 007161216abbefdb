/*
 * Creates a new nullable string state that starts at null, meaning no error shows until a mismatch
 * sets text.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initializer für die Fehlermeldung (z. B. PINs stimmen nicht überein). */
internal object PinSetupStepErrorState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
