/*
 * Callback that sets the PIN stage counter back to 1.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class PinStageReset(
    private val stage: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        stage.intValue = 1
    }
}
