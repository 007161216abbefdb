/*
 * Each call creates a new Compose boolean state that starts false, so the add-chore flag starts
 * hidden.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowAddChoreState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
