/*
 * Builds a new observable Boolean state that starts at true on every call, so no instance is ever
 * shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object IsExtraTimeState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
