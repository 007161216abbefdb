/*
 * Room row for one reward redemption. It holds the reward id, its own copies of title, cost, type,
 * minutes and icon, a request time, and a status that starts PENDING.
 */
package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reward_redemption")
data class RewardRedemptionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val rewardId: Long,
    val titleSnapshot: String,
    val costPointsSnapshot: Int,
    val typeSnapshot: String,
    val extraMinutesSnapshot: Int,
    @ColumnInfo(name = "requested_at") val requestedAt: Long,
    val status: String = "PENDING",
    @ColumnInfo(name = "resolved_at") val resolvedAt: Long? = null,
    val iconSnapshot: String = "⭐"
)
