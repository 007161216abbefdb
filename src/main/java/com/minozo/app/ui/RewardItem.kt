/*
 * Composes one reward row of a lazy list for a given index, using the reward definitions, the
 * points balance and the pending redemptions held at construction. It reads both state values
 * during composition, so the row recomposes when either changes. A reward shows as pending when an
 * open redemption references it or its id sits in redeemingIds. The redeem action comes from
 * redeemRewardAction, which receives the same redeemingIds, scope and dao.
 */
package com.minozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardDefinitionEntity
import com.minozo.app.data.RewardRedemptionEntity

import kotlinx.coroutines.CoroutineScope

/**
 * Content of one reward row in the dashboard list.
 */
public class RewardItem(
    items: List<RewardDefinitionEntity>,
    pointsBalance: State<Int>,
    pendingRedemptions: State<List<RewardRedemptionEntity>>,
    redeemingIds: MutableState<Set<Long>>,
    coroutineScope: CoroutineScope,
    rewardDao: RewardDao
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    private val items: List<RewardDefinitionEntity> = items

    private val pointsBalance: State<Int> = pointsBalance

    private val pendingRedemptions: State<List<RewardRedemptionEntity>> = pendingRedemptions

    private val redeemingIds: MutableState<Set<Long>> = redeemingIds

    private val coroutineScope: CoroutineScope = coroutineScope

    private val rewardDao: RewardDao = rewardDao

    public override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Bits 1 to 3 of changed describe scope and bits 4 to 6 describe index. When the caller
        // left a slot at zero, the composer is asked and the slot is set to changed or unchanged.
        var dirty = changed
        if (changed and 0b1110 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        if (changed and 0b01110000 == 0) {
            dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // The body is skipped only when the masked dirty bits match the all-unchanged pattern and
        // the composer allows skipping.
        if ((dirty and 0b1011011011 xor 0b0010010010 != 0) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }

            // Throws if index is outside items, so the list's item count must match items.size.
            val item: RewardDefinitionEntity = items.get(index)
            // Must be closed by the endReplaceableGroup after RewardCard, or the composer's group
            // stack goes out of balance.
            composer.startReplaceableGroup(-508008403)
            // Reading value here subscribes this row to balance changes.
            val points: Int = pointsBalance.value
            val pending: List<RewardRedemptionEntity> = pendingRedemptions.value
            // A reward counts as pending if a redemption is open or one is being submitted right now
            val isPending: Boolean = pending.any {
                // For example, an open redemption with rewardId 5 marks reward 5 pending even
                // while redeemingIds is empty.
                it.rewardId == item.id 
            } || redeemingIds.value.contains(item.id)

            // Passing 0 as changed makes RewardCard compare each of its parameters itself.
            RewardCard(
                item,
                points,
                isPending,
                redeemRewardAction(item, coroutineScope, redeemingIds, rewardDao),
                composer,
                0
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses the row's previous output when nothing it depends on changed.
            composer.skipToGroupEnd()
        }
    }

}
