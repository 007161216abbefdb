package com.minozo.app.ui

/** A single entry in the comparison list. */
data class ComparisonEntry(
    val displayName: String,
    val role: String,
    val balance: Int,
    val weeklyAchieved: Boolean,
    val isCurrentDevice: Boolean,
    val hasSynced: Boolean
)
