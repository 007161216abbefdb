/*
 * Slider callback that stores the warning percent truncated toward zero, so 79.6 becomes 79.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class WarningPercentChange(
    private val warningPercent: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(value: Float) { warningPercent.intValue = value.toInt() }
}
