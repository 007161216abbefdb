/*
 * Builds a new Compose int state holding 80 on every call; separate calls never share one.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object PercentState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(80)
}
