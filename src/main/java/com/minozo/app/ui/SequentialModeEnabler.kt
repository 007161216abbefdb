/*
 * Callback that turns the shared sequential-mode flag on, which SequentialModeDisabler turns back
 * off.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SequentialModeEnabler(
    private val sequentialModeActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        sequentialModeActive.value = true
    }
}
