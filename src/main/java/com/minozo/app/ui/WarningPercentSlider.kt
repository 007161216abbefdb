/*
 * Builds the slider handler; the float is truncated, so 79.6 becomes 79 percent.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

/** Warnschwelle-Schieberegler ändern (nur die Anzeige). */
fun WarningPercentSlider(warningPercent: MutableIntState): (Float) -> Unit {
    return { warningPercent.intValue = it.toInt() }
}
