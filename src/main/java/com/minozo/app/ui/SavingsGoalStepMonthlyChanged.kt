/*
 * Converts the slider's float to an Int by truncating toward zero, so 12.6 is stored as 12.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

/** onValueChange-Callback des monatlichen Spar-Slider. */
internal class SavingsGoalStepMonthlyChanged(
    private val monthlyPercent: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(percent: Float) {
        monthlyPercent.intValue = percent.toInt()
    }
}
