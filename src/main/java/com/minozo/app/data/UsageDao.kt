/*
 * Room queries over the app_limit, app_usage and tamper_events tables. Limit and usage rows are
 * upserted with REPLACE. Reads are either one-shot suspend calls or Flows that emit again when
 * their table changes. Usage rows are keyed by package and a dateKey string, and every <, BETWEEN
 * and ORDER BY on dateKey compares text, so keys must sort in date order. Each SUM is wrapped in
 * COALESCE, so a range with no rows yields 0 instead of null.
 */
package com.minozo.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UsageDao {

    @Query("SELECT * FROM app_limit")
    fun observeLimits(): Flow<List<AppLimitEntity>>

    /**
     * Returns null when the package has no limit row.
     */
    @Query("SELECT * FROM app_limit WHERE packageName = :packageName")
    suspend fun getLimit(packageName: String): AppLimitEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertLimit(entity: AppLimitEntity)

    @Query("DELETE FROM app_limit WHERE packageName = :packageName")
    suspend fun deleteLimit(packageName: String)

    /**
     * Ordered by usedMillis descending, so the most-used app comes first.
     */
    @Query("SELECT * FROM app_usage WHERE dateKey = :dateKey ORDER BY usedMillis DESC")
    fun observeUsageForDate(dateKey: String): Flow<List<AppUsageEntity>>

    @Query("SELECT * FROM app_usage WHERE packageName = :packageName AND dateKey = :dateKey")
    suspend fun getUsage(packageName: String, dateKey: String): AppUsageEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertUsage(entity: AppUsageEntity)

    @Query("SELECT COALESCE(SUM(usedMillis), 0) FROM app_usage WHERE dateKey = :dateKey")
    fun observeTotalUsageForDate(dateKey: String): Flow<Long>

    @Query("SELECT COALESCE(SUM(usedMillis), 0) FROM app_usage WHERE dateKey = :dateKey")
    suspend fun getTotalUsageForDate(dateKey: String): Long

    @Query("SELECT * FROM tamper_events ORDER BY timestamp DESC")
    fun observeTamperEvents(): Flow<List<TamperEventEntity>>

    /**
     * Oldest event first. Each event keeps being returned until its id is passed to
     * markTamperEventsNotified.
     */
    @Query("SELECT * FROM tamper_events WHERE notified = 0 ORDER BY timestamp ASC")
    suspend fun getUnnotifiedTamperEvents(): List<TamperEventEntity>

    /**
     * Sets notified to 1 only for the given ids, so events inserted after the read stay
     * unnotified.
     */
    @Query("UPDATE tamper_events SET notified = 1 WHERE id IN (:ids)")
    suspend fun markTamperEventsNotified(ids: List<Long>)

    /**
     * No conflict strategy is set. An id of 0 lets Room assign a new row id.
     */
    @Insert
    suspend fun insertTamperEvent(entity: TamperEventEntity)

    /**
     * The comparison is a strict less-than, so rows for beforeDateKey itself are kept.
     */
    @Query("DELETE FROM app_usage WHERE dateKey < :beforeDateKey")
    suspend fun pruneOldUsage(beforeDateKey: String)

    /** Summe aller Millisekunden im Datums-Bereich (inklusive). */
    @Query("SELECT COALESCE(SUM(usedMillis), 0) FROM app_usage WHERE dateKey BETWEEN :startKey AND :endKey")
    suspend fun getTotalUsageBetween(startKey: String, endKey: String): Long

    /**
     * Days without rows are left out of the result rather than returned with zero.
     */
    @Query("SELECT dateKey, SUM(usedMillis) AS totalMillis FROM app_usage WHERE dateKey BETWEEN :startKey AND :endKey GROUP BY dateKey ORDER BY dateKey ASC")
    suspend fun getDailyTotalsBetween(startKey: String, endKey: String): List<DailyTotal>

    /**
     * With the default limit of 3, this returns the three packages with the highest summed time in
     * the range.
     */
    @Query("SELECT packageName, SUM(usedMillis) AS totalMillis FROM app_usage WHERE dateKey BETWEEN :startKey AND :endKey GROUP BY packageName ORDER BY totalMillis DESC LIMIT :limit")
    suspend fun getTopAppsBetween(startKey: String, endKey: String, limit: Int = 3): List<AppTotal>
}
