/*
 * Builds a new observable String state whose text starts empty, with a fresh instance on every
 * call.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TitleState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
