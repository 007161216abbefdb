package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A reward that can be redeemed for [costPoints] points.
 */
@Entity(tableName = "reward_definition")
data class RewardDefinitionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    @ColumnInfo(name = "cost_points") val costPoints: Int,
    val type: String, // RewardType name
    @ColumnInfo(name = "extra_minutes") val extraMinutes: Int = 0,
    val active: Boolean = true,
    val icon: String = "⭐",
)
