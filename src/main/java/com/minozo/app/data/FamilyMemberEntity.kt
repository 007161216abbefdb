package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A remote family member and the usage and points figures last received for it.
 *
 * Rows are keyed by the member's display name.
 */
@Entity(tableName = "family_member")
data class FamilyMemberEntity(
    @PrimaryKey @ColumnInfo(name = "display_name") val displayName: String,
    val role: String,
    @ColumnInfo(name = "last_synced_at") val lastSyncedAt: Long,
    @ColumnInfo(name = "date_key") val dateKey: String,
    @ColumnInfo(name = "today_usage_millis") val todayUsageMillis: Long,
    @ColumnInfo(name = "weekly_usage_millis") val weeklyUsageMillis: Long,
    @ColumnInfo(name = "weekly_target_percent") val weeklyTargetPercent: Int,
    @ColumnInfo(name = "weekly_achieved") val weeklyAchieved: Boolean,
    @ColumnInfo(name = "points_balance") val pointsBalance: Int,
)
