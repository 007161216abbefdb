/*
 * Room access to rewards, daily bonuses, redemptions and the points ledger. No balance is stored
 * in these tables. The balance is the sum of every signed delta in points_transaction, so spending
 * is recorded as a negative row. requestRedemption reads a reward, then writes a redemption
 * snapshot and a matching negative ledger row inside one Room transaction. Flow queries re-emit
 * when their tables change.
 */
package com.minozo.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface RewardDao {
    @Query("SELECT * FROM reward_definition WHERE active = 1 ORDER BY cost_points ASC")
    fun observeActiveRewards(): Flow<List<RewardDefinitionEntity>>

    @Query("SELECT * FROM reward_definition ORDER BY active DESC, cost_points ASC")
    fun observeAllRewards(): Flow<List<RewardDefinitionEntity>>

    @Query("SELECT * FROM reward_definition WHERE id = :id LIMIT 1")
    suspend fun getReward(id: Long): RewardDefinitionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertReward(entity: RewardDefinitionEntity): Long

    @Query("DELETE FROM reward_definition WHERE id = :id")
    suspend fun deleteReward(id: Long)

    @Query("SELECT * FROM daily_bonus WHERE date_key = :dateKey LIMIT 1")
    fun observeBonusForDate(dateKey: String): Flow<DailyBonusEntity?>

    @Query("SELECT * FROM daily_bonus WHERE date_key = :dateKey LIMIT 1")
    suspend fun getBonusForDate(dateKey: String): DailyBonusEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBonus(entity: DailyBonusEntity)

    @Insert
    suspend fun insertRedemption(entity: RewardRedemptionEntity): Long

    /**
     * Records a pending redemption with the reward's current snapshot and spends its cost as a
     * negative transaction, in one transaction; a denial refunds it. An unknown id does nothing.
     */
    @Transaction
    suspend fun requestRedemption(rewardId: Long) {
        val reward = getReward(rewardId) ?: return
        // The redemption's requestedAt and the ledger row's timestamp both take this one value.
        val now = System.currentTimeMillis()
        // Copying the reward's fields keeps the request unchanged if the reward is later edited by
        // upsertReward or removed by deleteReward.
        insertRedemption(
            RewardRedemptionEntity(
                rewardId = reward.id,
                titleSnapshot = reward.title,
                costPointsSnapshot = reward.costPoints,
                typeSnapshot = reward.type,
                extraMinutesSnapshot = reward.extraMinutes,
                requestedAt = now,
                iconSnapshot = reward.icon,
            )
        )
        // For example, a 30-point reward adds a row with delta -30, which lowers getPointsBalance
        // by 30.
        insertTransaction(PointsTransactionEntity(timestamp = now, delta = -reward.costPoints, reason = "Belohnung eingelöst: ${reward.title}"))
    }

    /**
     * Once resolveRedemption sets any other status, the row drops out of this stream.
     */
    @Query("SELECT * FROM reward_redemption WHERE status = 'PENDING' ORDER BY requested_at DESC")
    fun observePendingRedemptions(): Flow<List<RewardRedemptionEntity>>

    @Query("SELECT * FROM reward_redemption WHERE id = :id LIMIT 1")
    suspend fun getRedemption(id: Long): RewardRedemptionEntity?

    @Query("UPDATE reward_redemption SET status = :status, resolved_at = :resolvedAt WHERE id = :id")
    suspend fun resolveRedemption(id: Long, status: String, resolvedAt: Long)

    @Insert
    suspend fun insertTransaction(entity: PointsTransactionEntity)

    /**
     * COALESCE turns the NULL sum of an empty ledger into 0.
     */
    @Query("SELECT COALESCE(SUM(delta), 0) FROM points_transaction")
    suspend fun getPointsBalance(): Int

    @Query("SELECT COALESCE(SUM(delta), 0) FROM points_transaction")
    fun observePointsBalance(): Flow<Int>

    /** Sums only positive entries (earnings) within the given time range. */
    @Query("SELECT COALESCE(SUM(delta), 0) FROM points_transaction WHERE delta > 0 AND timestamp BETWEEN :startMillis AND :endMillis")
    suspend fun getPointsEarnedBetween(startMillis: Long, endMillis: Long): Int

    /**
     * Only the newest 50 rows are emitted, but older rows still count toward the balance queries.
     */
    @Query("SELECT * FROM points_transaction ORDER BY timestamp DESC LIMIT 50")
    fun observeRecentTransactions(): Flow<List<PointsTransactionEntity>>
}
