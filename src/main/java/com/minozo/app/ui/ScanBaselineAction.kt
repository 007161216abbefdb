/*
 * Builds the handler that runs the baseline scan and puts its average into both the shown state
 * and the settings.
 */
package com.minozo.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.minozo.app.MinoZoApp
import com.minozo.app.util.BaselineScanner

/**
 * Basislinie einlesen: durchschnittliche tägliche Nutzung ermitteln und speichern.
 */
fun ScanBaselineAction(
    context: Context,
    app: MinoZoApp,
    baselineMillis: MutableState<Long>,
): () -> Unit {
    return {
        // Runs on the calling thread, since no coroutine is launched here.
        val average = BaselineScanner.scanBaselineDailyAverageMillis(context)
        baselineMillis.value = average
        app.settings.baselineDailyAverageMillis = baselineMillis.value
    }
}
