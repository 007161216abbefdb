package com.minozo.app.data

/** Total milliseconds recorded for one day. */
data class DailyTotal(
    val dateKey: String,
    val totalMillis: Long,
)
