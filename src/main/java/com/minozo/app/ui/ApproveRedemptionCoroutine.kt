/*
 * Approves a reward redemption by marking it APPROVED with the current time; for EXTRA_TIME
 * rewards it also adds the redemption's snapshotted extra minutes to today's daily bonus.
 */
package com.minozo.app.ui

import com.minozo.app.data.DailyBonusEntity
import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardRedemptionEntity
import com.minozo.app.util.DateUtil

internal class ApproveRedemptionCoroutine(
    private val rewardDao: RewardDao,
    private val redemption: RewardRedemptionEntity,
) {
    suspend operator fun invoke() {
        rewardDao.resolveRedemption(redemption.id, "APPROVED", System.currentTimeMillis())
        if (redemption.typeSnapshot == "EXTRA_TIME") {
            val today = DateUtil.todayKey()
            // A missing row counts as zero, so the first approval of a day creates the row; e.g.
            // 15 existing minutes plus a 30-minute reward stores 45.
            val existing = rewardDao.getBonusForDate(today)
            val current = existing?.bonusMinutes ?: 0
            rewardDao.upsertBonus(
                DailyBonusEntity(
                    dateKey = today,
                    bonusMinutes = current + redemption.extraMinutesSnapshot,
                )
            )
        }
    }
}
