/*
 * Invoking this object creates a new Compose integer state that starts at 0, and each call returns
 * a separate holder.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object PinGateFailedAttempts :
    () -> MutableIntState {
    override operator fun invoke(): MutableIntState = mutableIntStateOf(0)
}
