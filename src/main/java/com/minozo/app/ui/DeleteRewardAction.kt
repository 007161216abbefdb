/*
 * Deletes one reward definition through the DAO on a coroutine launched in the given scope. Invoke
 * returns before the deletion finishes.
 */
package com.minozo.app.ui

import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardDefinitionEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteRewardAction(
    private val scope: CoroutineScope,
    private val rewardDao: RewardDao,
    private val reward: RewardDefinitionEntity,
) : Function0<Unit> {
    override fun invoke() {
        // Only the reward's id is passed, so deletion is keyed by id, not by the other fields.
        scope.launch { rewardDao.deleteReward(reward.id) }
    }
}
