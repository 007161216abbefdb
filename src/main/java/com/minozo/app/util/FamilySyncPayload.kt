package com.minozo.app.util

import com.minozo.app.data.FamilyMemberEntity

data class FamilySyncPayload(
    val role: String,
    val displayName: String,
    val dateKey: String,
    val todayUsageMillis: Long,
    val weeklyUsageMillis: Long,
    val weeklyTargetPercent: Int,
    val weeklyAchieved: Boolean,
    val pointsBalance: Int
) {
    /**
     * The payload carries no sync time, so lastSyncedAt takes this device's clock at conversion
     * unless syncedAt is passed, which also keeps tests repeatable.
     */
    fun toEntity(syncedAt: Long = System.currentTimeMillis()): FamilyMemberEntity =
        FamilyMemberEntity(
            displayName = displayName,
            role = role,
            lastSyncedAt = syncedAt,
            dateKey = dateKey,
            todayUsageMillis = todayUsageMillis,
            weeklyUsageMillis = weeklyUsageMillis,
            weeklyTargetPercent = weeklyTargetPercent,
            weeklyAchieved = weeklyAchieved,
            pointsBalance = pointsBalance
        )
}
