/*
 * Truncates the incoming float to an int, so 49.9 becomes 49, stores it in percent, then resets
 * generatedCode.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogPercentChange(private val percent: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { percent.intValue = it.toInt(); generatedCode.value = null }
}
