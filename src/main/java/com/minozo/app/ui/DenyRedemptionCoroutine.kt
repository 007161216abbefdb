/*
 * Denies a reward redemption by marking it DENIED with the current time, then recording a points
 * transaction that refunds what the redemption cost.
 */
package com.minozo.app.ui

import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardRedemptionEntity

internal class DenyRedemptionCoroutine(
    private val rewardDao: RewardDao,
    private val redemption: RewardRedemptionEntity,
) {
    suspend operator fun invoke() {
        rewardDao.resolveRedemption(redemption.id, "DENIED", System.currentTimeMillis())
        // The refund amount and the title in the reason both come from the redemption's own
        // snapshot fields, not from the reward.
        rewardDao.insertTransaction(
            PointsTransactionEntity(
                timestamp = System.currentTimeMillis(),
                delta = redemption.costPointsSnapshot,
                reason = "Einlösung abgelehnt: ${redemption.titleSnapshot} (Rückerstattung)",
            )
        )
    }
}
