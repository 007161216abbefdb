/*
 * Invoking this object creates a new Compose boolean state that starts false, and each call
 * returns a separate holder.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object EmailPinResetSendingState :
    () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf<Boolean>(false)
}
