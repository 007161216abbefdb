/*
 * Click handler that sets the add-chore flag to true; it never resets it.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class ShowAddChoreAction(private val showAddChore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddChore.value = true
    }
}
