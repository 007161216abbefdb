/*
 * Truncates the incoming float to an int, so 30.8 becomes 30, stores it in minutes, then resets
 * generatedCode.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogMinutesChange(private val minutes: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { minutes.intValue = it.toInt(); generatedCode.value = null }
}
