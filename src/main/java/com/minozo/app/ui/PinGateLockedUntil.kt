/*
 * Creates a fresh Compose long state starting at 0L. Being private, the object is reachable only
 * within this file.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PinGateLockedUntil :
    () -> MutableState<Long> {
    override operator fun invoke(): MutableState<Long> = mutableStateOf<Long>(0L)
}
