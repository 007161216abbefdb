/*
 * Truncates the incoming float to an int, so 50.5 becomes 50, stores it in goalPoints, then resets
 * generatedCode.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogGoalPointsChange(private val goalPoints: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { goalPoints.intValue = it.toInt(); generatedCode.value = null }
}
