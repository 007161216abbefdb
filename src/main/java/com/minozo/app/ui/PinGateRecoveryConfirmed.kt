/*
 * Creates a fresh Compose boolean state starting false. Being private, the object is reachable
 * only within this file.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PinGateRecoveryConfirmed :
    () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf<Boolean>(false)
}
