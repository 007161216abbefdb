/*
 * Builds the handler that persists the minutes set on the slider.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import com.minozo.app.MinoZoApp

/** Globales Tageslimit speichern: Minuten → Millisekunden. */
fun SaveGlobalLimit(app: MinoZoApp, globalMinutes: MutableIntState): () -> Unit {
    // 30 minutes give 1,800,000 ms.
    return { app.settings.globalDailyLimitMillis = globalMinutes.intValue * 60_000L }
}
