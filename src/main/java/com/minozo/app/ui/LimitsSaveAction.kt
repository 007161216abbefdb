/*
 * Saves the limit and warning choices from the two slider states, then moves on through onNext.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.data.SettingsRepository

internal class LimitsSaveAction(
    private val settings: SettingsRepository,
    private val onNext: () -> Unit,
    private val minutes: MutableIntState,
    private val warningPercent: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The Long multiply avoids Int overflow, so 90 minutes becomes 5,400,000 ms.
        settings.globalDailyLimitMillis = minutes.intValue * 60_000L
        settings.warningThresholdPercent = warningPercent.intValue
        onNext()
    }
}
