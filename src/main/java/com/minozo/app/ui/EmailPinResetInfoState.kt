/*
 * Invoking this object creates a new Compose nullable string state starting at null, and each call
 * returns a separate holder.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object EmailPinResetInfoState :
    () -> MutableState<String?> {
    override operator fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
