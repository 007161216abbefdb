package com.minozo.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A device this one has paired with locally. [otherRole] is the role of the remote
 * device.
 */
@Entity(tableName = "paired_device")
data class PairedDeviceEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "other_role") val otherRole: String,
    val label: String,
    @ColumnInfo(name = "paired_at") val pairedAt: Long,
)
