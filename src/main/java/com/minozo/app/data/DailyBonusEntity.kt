/*
 * Extra minutes granted for one day, with at most one row per date_key.
 */
package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_bonus")
data class DailyBonusEntity(
    @PrimaryKey @ColumnInfo(name = "date_key") val dateKey: String,
    val bonusMinutes: Int,
)
