/*
 * Copies a slider's Float position into the monthly target percent int state, truncating toward
 * zero: 79.6 stores 79, not 80.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class MonthlyTargetPercentSliderHandler(
    private val monthlyTargetPercent: MutableIntState,
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        monthlyTargetPercent.intValue = value.toInt()
    }
}
