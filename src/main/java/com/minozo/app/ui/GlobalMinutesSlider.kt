/*
 * Builds the slider handler; fractional slider values are truncated, so 29.9 becomes 29 minutes.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

/** Globales-Limit-Schieberegler ändern (nur die Anzeige). */
fun GlobalMinutesSlider(globalMinutes: MutableIntState): (Float) -> Unit {
    return { globalMinutes.intValue = it.toInt() }
}
