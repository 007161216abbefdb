/*
 * Records one request to count a chore on a date. It keeps its own copies of the title, points and
 * icon, so the row still holds them after the definition changes or is deleted.
 */
package com.minozo.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chore_completion")
data class ChoreCompletionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val choreId: Long,
    val titleSnapshot: String,
    val pointsSnapshot: Int,
    val iconSnapshot: String,
    val dateKey: String,
    val requestedAt: Long,
    val status: String = "PENDING",
    val resolvedAt: Long? = null,
)
