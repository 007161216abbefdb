/*
 * Stores one per-app limit row in app_limit, keyed by package name, with daily limit, block and
 * exemption flags.
 */
package com.minozo.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_limit")
data class AppLimitEntity(
    @PrimaryKey val packageName: String,
    val dailyLimitMillis: Long,
    val alwaysBlocked: Boolean = false,
    val label: String = "",
    val exemptFromGlobalLimit: Boolean = false,
)
