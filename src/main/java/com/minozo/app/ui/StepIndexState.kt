/*
 * State factory, usable as a remember calculation, that gives a fresh step index starting at 0.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object StepIndexState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
