/*
 * Click action that sets the showPairParent state to true, so composables reading it recompose.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class ShowPairParentAction(
    private val showPairParent: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPairParent.value = true
    }
}
