/*
 * When invoked, copies the current percent state into the monthly savings target percent in app
 * settings. Slider edits reach settings only through this call.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

internal class SaveMonthlyTargetPercentAction(
    private val app: MinoZoApp,
    private val monthlyTargetPercent: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        app.settings.monthlySavingsTargetPercent = monthlyTargetPercent.intValue
    }
}
