/*
 * Slider callback that stores the minutes truncated toward zero, so 45.9 becomes 45.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class LimitsMinutesChange(
    private val minutes: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(value: Float) { minutes.intValue = value.toInt() }
}
