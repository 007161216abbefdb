/*
 * Truncates the incoming float to an int, so 14.9 becomes 14, stores it in extraMinutes, then
 * resets generatedCode to null.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogExtraMinutesChange(private val extraMinutes: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { extraMinutes.intValue = it.toInt(); generatedCode.value = null }
}
