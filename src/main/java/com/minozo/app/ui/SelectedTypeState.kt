/*
 * Builds a new observable String state starting at "DAILY_LIMIT"; each invocation returns its own
 * independent instance.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.minozo.app.util.RemoteChangeType

internal object SelectedTypeState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf(RemoteChangeType.DAILY_LIMIT)
}
