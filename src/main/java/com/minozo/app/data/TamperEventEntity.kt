/*
 * Room row for one tamper event. The notified flag stays false until markTamperEventsNotified sets
 * it.
 */
package com.minozo.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tamper_events")
data class TamperEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val timestamp: Long,
    val details: String = "",
    val notified: Boolean = false
)
