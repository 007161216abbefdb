/*
 * Truncates the incoming float to an int, so 20.7 becomes 20, stores it in goalPercent, then
 * resets generatedCode to null.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogGoalPercentChange(private val goalPercent: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { goalPercent.intValue = it.toInt(); generatedCode.value = null }
}
