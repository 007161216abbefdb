/*
 * Truncates the incoming float to an int, so 20.6 becomes 20, stores it in chorePoints, then
 * resets generatedCode to null.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendChangeDialogChorePointsChange(private val chorePoints: MutableIntState, private val generatedCode: MutableState<String?>) : (Float) -> Unit {
    override fun invoke(it: Float) { chorePoints.intValue = it.toInt(); generatedCode.value = null }
}
