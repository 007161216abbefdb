/*
 * Builds the slider handler; the float is truncated, so 24.8 becomes 24 percent.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

/** Spar-Ziel-Schieberegler ändern (nur die Anzeige). */
fun WeeklyTargetSlider(weeklyTargetPercent: MutableIntState): (Float) -> Unit {
    return { weeklyTargetPercent.intValue = it.toInt() }
}
