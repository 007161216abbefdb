/*
 * Writes the held monthly reward points state into app settings when invoked. Slider edits reach
 * settings only through this call.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

internal class SaveMonthlyRewardPointsAction(
    private val app: MinoZoApp,
    private val monthlyRewardPoints: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        app.settings.monthlyRewardPoints = monthlyRewardPoints.intValue
    }
}
