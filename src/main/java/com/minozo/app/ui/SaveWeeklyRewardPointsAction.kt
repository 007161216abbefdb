/*
 * Writes the held int state to the weekly reward points in app settings when invoked. Until then,
 * slider moves change only the Compose state.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

internal class SaveWeeklyRewardPointsAction(
    private val app: MinoZoApp,
    private val weeklyRewardPoints: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        app.settings.weeklyRewardPoints = weeklyRewardPoints.intValue
    }
}
