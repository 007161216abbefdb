/*
 * Copies a slider's Float position into the shared weekly reward points int state, truncating
 * toward zero: 4.9 stores 4.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class WeeklyRewardPointsSliderHandler(
    private val weeklyRewardPoints: MutableIntState,
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        weeklyRewardPoints.intValue = value.toInt()
    }
}
