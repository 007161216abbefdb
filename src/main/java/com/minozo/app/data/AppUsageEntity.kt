/*
 * Holds one usage row per package per date key. The Kotlin field usageMillis is stored in the
 * column usedMillis.
 */
package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "app_usage", primaryKeys = ["packageName", "dateKey"])
data class AppUsageEntity(
    val packageName: String,
    val dateKey: String,
    @ColumnInfo(name = "usedMillis") val usageMillis: Long,
    val lastUpdatedAt: Long,
)
