/*
 * Creates a fresh Compose integer state starting at 0. Being private, the object is reachable only
 * within this file.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object PinResetStageState :
    () -> MutableIntState {
    override operator fun invoke(): MutableIntState = mutableIntStateOf(0)
}
