/*
 * Leaves sequential mode by dropping any pending guidance item first and then clearing the flag
 * that SequentialModeEnabler set.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SequentialModeDisabler(
    private val pendingGuidance: MutableState<PermissionItem?>,
    private val sequentialModeActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pendingGuidance.value = null
        sequentialModeActive.value = false
    }
}
