package com.minozo.app.ui

/** A single entry in the comparison list. */
data class ComparisonEntry(
    val displayName: String,
    val role: String,
    val points: Int,
    val weeklyAchieved: Boolean,
    val isSelf: Boolean,
    val deletable: Boolean
)
