/*
 * Converts the slider's float to an Int by truncating toward zero, so 37.9 is stored as 37.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

/** onValueChange-Callback des wöchentlichen Spar-Slider. */
internal class SavingsGoalStepWeeklyChanged(
    private val weeklyPercent: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(percent: Float) {
        weeklyPercent.intValue = percent.toInt()
    }
}
