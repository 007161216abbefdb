/*
 * Builds a chore definition from the captured title, points and icon, and upserts it through the
 * DAO. Invoke suspends, so callers need a coroutine.
 */
package com.minozo.app.ui

import com.minozo.app.data.ChoreDao
import com.minozo.app.data.ChoreDefinitionEntity

internal class UpsertChoreTask(
    private val choreDao: ChoreDao,
    private val title: String,
    private val points: Int,
    private val icon: String,
) {
    suspend operator fun invoke() {
        choreDao.upsertChore(
            ChoreDefinitionEntity(
                title = title,
                rewardPoints = points,
                icon = icon,
            ),
        )
    }
}
