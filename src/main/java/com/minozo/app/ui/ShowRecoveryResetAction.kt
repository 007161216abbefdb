/*
 * Click action that sets the showRecoveryReset state to true, so composables reading it
 * recompose.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class ShowRecoveryResetAction(
    private val showRecoveryReset: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRecoveryReset.value = true
    }
}
