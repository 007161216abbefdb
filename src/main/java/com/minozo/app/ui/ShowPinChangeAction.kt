/*
 * Click action that sets the showPinChange state to true, so composables reading it recompose.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class ShowPinChangeAction(
    private val showPinChange: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPinChange.value = true
    }
}
