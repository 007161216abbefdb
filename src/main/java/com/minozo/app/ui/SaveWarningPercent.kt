/*
 * Builds the handler that stores the percent currently held by the slider state, as an integer.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

/** Warnschwelle speichern. */
fun SaveWarningPercent(app: MinoZoApp, warningPercent: MutableIntState): () -> Unit {
    return { app.settings.warningThresholdPercent = warningPercent.intValue }
}
