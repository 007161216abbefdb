/*
 * Copies a slider's Float position into the monthly reward points int state, truncating toward
 * zero: 12.7 stores 12.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class MonthlyRewardPointsSliderHandler(
    private val monthlyRewardPoints: MutableIntState,
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        monthlyRewardPoints.intValue = value.toInt()
    }
}
