/*
 * Turns timestamps into string keys for days, ISO weeks and months, all in the device's default
 * time zone, plus a German weekday label; each call builds its own formatter or Calendar, so
 * nothing is shared between callers.
 */
package com.minozo.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * Locale.US keeps the digits ASCII, so day keys match across devices and sort chronologically
     * as plain strings.
     */
    private fun dayFormatter(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun todayKey(): String = dayFormatter().format(Date())

    fun keyFor(timestampMillis: Long): String = dayFormatter().format(Date(timestampMillis))

    fun keyForDaysAgo(daysAgo: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        return dayFormatter().format(calendar.time)
    }

    fun isoWeekKey(timestampMillis: Long = System.currentTimeMillis()): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 4
        calendar.timeInMillis = timestampMillis
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        var year = calendar.get(Calendar.YEAR)
        // Days at the turn of the year can belong to the neighbouring ISO week-year
        val month = calendar.get(Calendar.MONTH)
        // A late-December day that Calendar puts in week 1 belongs to the next ISO year, so year Y
        // becomes Y+1; an early-January day in week 52 or 53 moves back to Y-1.
        if (week == 1 && month == Calendar.DECEMBER) year++
        if (week >= 52 && month == Calendar.JANUARY) year--
        return "%d-W%02d".format(year, week)
    }

    fun monthKey(timestampMillis: Long = System.currentTimeMillis()): String {
        val formatter = SimpleDateFormat("yyyy-MM", Locale.US)
        return formatter.format(Date(timestampMillis))
    }

    fun shortWeekdayLabel(dateKey: String): String {
        val outputFormatter = SimpleDateFormat("EE", Locale.GERMAN)
        val date = dayFormatter().parse(dateKey) ?: Date()
        return outputFormatter.format(date)
    }
}
