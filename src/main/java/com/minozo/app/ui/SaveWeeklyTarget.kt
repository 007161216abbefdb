/*
 * Builds the handler that persists the savings target percent held by the slider state.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

/** Spar-Ziel speichern. */
fun SaveWeeklyTarget(app: MinoZoApp, weeklyTargetPercent: MutableIntState): () -> Unit {
    return { app.settings.weeklySavingsTargetPercent = weeklyTargetPercent.intValue }
}
