package com.minozo.app.util

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context

/**
 * Scans recent UsageStats data and estimates the average daily screen-on time
 * across all apps (excluding this app) for the last [days] days.
 *
 * Returns 0L when Usage Access has not been granted or the scan fails.
 */
object BaselineScanner {

    fun scanBaselineDailyAverageMillis(context: Context, days: Int = 30): Long {
        if (!PermissionHelper.hasUsageAccess(context)) return 0L

        return try {
            val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
                ?: return 0L
            val endMs = System.currentTimeMillis()
            // days is widened to Long before multiplying, so the product does not overflow Int.
            // For example, 30 days is 2,592,000,000 ms, which is above Int.MAX_VALUE.
            val startMs = endMs - (days.toLong() * 24 * 60 * 60 * 1000)

            // queryAndAggregateUsageStats sums totalTimeInForeground per package
            // across all queried buckets – ideal for daily average calculation.
            val statsMap = usm.queryAndAggregateUsageStats(startMs, endMs)
            val totalMs = statsMap.values
                .filter { it.packageName != context.packageName }
                .sumOf { it.totalTimeInForeground }

            // The total is divided by the full window even if the device holds less history. For
            // example, 15 h of use over 30 days gives 30 min per day.
            if (totalMs > 0) totalMs / days else 0L
        } catch (e: Exception) {
            // Any failure returns 0L, the same value as missing Usage Access, so callers cannot
            // tell the two apart.
            0L
        }
    }
}
