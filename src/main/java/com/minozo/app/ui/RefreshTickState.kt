/*
 * State factory for the refresh counter that RefreshTickIncrement raises, starting at 0.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object RefreshTickState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
