/*
 * Finishes the setup flow in one call. It records completion and its timestamp in the app
 * settings, stores a baseline usage average, starts the monitoring service only on a child device,
 * schedules the periodic watchdog, and only after all of that reports back through onFinished.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.minozo.app.MinoZoApp
import com.minozo.app.service.UsageMonitorService
import com.minozo.app.service.WatchdogWorker
import com.minozo.app.util.BaselineScanner

// Marks setup complete, stores the baseline daily average, starts the
// foreground service (children only), and schedules the watchdog worker.
internal class FinishSetupAction(
    private val context: Context,
    private val isChildDevice: Boolean,
    private val onFinished: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The cast throws ClassCastException if the application object is not a MinoZoApp.
        val app = context.applicationContext as MinoZoApp
        app.settings.setupComplete = true
        app.settings.setupCompletedAtMillis = System.currentTimeMillis()
        app.settings.baselineDailyAverageMillis =
            BaselineScanner.scanBaselineDailyAverageMillis(context)
        if (isChildDevice) {
            ContextCompat.startForegroundService(
                context, Intent(context, UsageMonitorService::class.java)
            )
        }
        WatchdogWorker.schedulePeriodic(context)
        onFinished()
    }
}
