/*
 * Reads the current weekly and monthly percentages from the slider states, saves them in that
 * order, and then calls onNext.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.data.SettingsRepository

/** onClick für den weiterführenden Button. */
internal class SavingsGoalStepFinish(
    private val settings: SettingsRepository,
    private val onNext: () -> Unit,
    private val weeklyPercent: MutableIntState,
    private val monthlyPercent: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // No range check happens here; whatever integer the slider callbacks stored is passed
        // through.
        settings.weeklySavingsTargetPercent = weeklyPercent.intValue
        settings.monthlySavingsTargetPercent = monthlyPercent.intValue
        onNext()
    }
}
