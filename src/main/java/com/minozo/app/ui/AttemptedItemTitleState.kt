/*
 * State factory for the title of the permission last attempted, starting at null; each call gives
 * a new state.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AttemptedItemTitleState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
