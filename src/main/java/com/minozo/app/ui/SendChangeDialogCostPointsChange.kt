/*
 * Truncates the incoming float to an int, so 50.9 becomes 50, stores it in costPoints, then resets
 * generatedCode.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogCostPointsChange(private val costPoints: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { costPoints.intValue = it.toInt(); generatedCode.value = null }
}
