/*
 * Builds a reward definition from the captured title, cost, type, extra minutes and icon, and
 * upserts it through the DAO. Invoke suspends, so it must run inside a coroutine.
 */
package com.minozo.app.ui

import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardDefinitionEntity

internal class UpsertRewardTask(
    private val rewardDao: RewardDao,
    private val title: String,
    private val cost: Int,
    private val type: String,
    private val extraMinutes: Int,
    private val icon: String,
) {
    suspend operator fun invoke() {
        rewardDao.upsertReward(
            RewardDefinitionEntity(
                title = title,
                costPoints = cost,
                type = type,
                extraMinutes = extraMinutes,
                icon = icon,
            ),
        )
    }
}
