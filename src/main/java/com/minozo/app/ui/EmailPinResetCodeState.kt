/*
 * Invoking this object creates a new Compose string state that starts empty, and each call returns
 * a separate holder.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object EmailPinResetCodeState :
    () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("")
}
