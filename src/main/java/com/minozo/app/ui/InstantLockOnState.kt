/*
 * Builds a new observable Boolean state that starts at true each time it is invoked, so callers
 * never share one.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InstantLockOnState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
