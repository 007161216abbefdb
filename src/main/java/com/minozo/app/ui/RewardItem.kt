/*
 * Composes one reward row of a lazy list for a given index, using the reward definitions, the
 * points balance and the pending redemptions held at construction. It reads both state values
 * during composition, so the row recomposes when either changes. A reward shows as pending when an
 * open redemption references it or its id sits in redeemingIds. The redeem action comes from
 * redeemRewardAction, which receives the same redeemingIds, scope and dao.
 */
package com.minozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardDefinitionEntity
import com.minozo.app.data.RewardRedemptionEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of one reward row in the dashboard list.
 */
public class RewardItem(
    private val items: List<RewardDefinitionEntity>,
    private val pointsBalance: State<Int>,
    private val pendingRedemptions: State<List<RewardRedemptionEntity>>,
    private val redeemingIds: MutableState<Set<Long>>,
    private val coroutineScope: CoroutineScope,
    private val rewardDao: RewardDao
) {

    @Composable
    public operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the list's item count must match items.size.
        val item: RewardDefinitionEntity = items[index]
        // Reading value here subscribes this row to balance changes.
        val points: Int = pointsBalance.value
        val pending: List<RewardRedemptionEntity> = pendingRedemptions.value
        // A reward counts as pending if a redemption is open or one is being submitted right now
        val isPending: Boolean = pending.any {
            // For example, an open redemption with rewardId 5 marks reward 5 pending even
            // while redeemingIds is empty.
            it.rewardId == item.id 
        } || redeemingIds.value.contains(item.id)

        RewardCard(
            item,
            points,
            isPending,
            redeemRewardAction(item, coroutineScope, redeemingIds, rewardDao),
        )
    }

}

/**
 * Marks the reward as being redeemed at once, so the card stops offering the button, then records
 * the redemption and spends its cost.
 */
internal fun redeemRewardAction(
    item: RewardDefinitionEntity,
    coroutineScope: CoroutineScope,
    redeemingIds: MutableState<Set<Long>>,
    rewardDao: RewardDao,
): () -> Unit = {
    redeemingIds.value = redeemingIds.value + item.id
    coroutineScope.launch { rewardDao.requestRedemption(item.id) }
}
