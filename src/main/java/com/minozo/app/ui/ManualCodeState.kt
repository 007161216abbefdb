/*
 * Creates a new, independent text state, starting empty, each time it is invoked.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// State for the manual code input.
internal object ManualCodeState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
