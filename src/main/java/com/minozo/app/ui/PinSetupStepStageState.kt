/*
 * Creates a new integer state that starts at 0 for the editing stage; each call returns a separate
 * instance.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** Initializer für den Bearbeitungsschritt, beginnend bei 0. */
internal object PinSetupStepStageState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
