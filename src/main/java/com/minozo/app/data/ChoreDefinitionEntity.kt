/*
 * Chore template with a point reward. Inactive rows stay stored but drop out of
 * observeActiveChores.
 */
package com.minozo.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chore_definition")
data class ChoreDefinitionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val rewardPoints: Int,
    val icon: String = "⭐",
    val active: Boolean = true,
)
