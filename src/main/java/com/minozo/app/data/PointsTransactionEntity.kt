package com.minozo.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Log of points earned or spent. */
@Entity(tableName = "points_transaction")
data class PointsTransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val delta: Int,
    val reason: String,
)
