/*
 * Builds a new Compose int state holding 90 on every call; MutableIntState keeps the value
 * unboxed.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object MinutesState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(90)
}
