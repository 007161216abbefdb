/*
 * Room access to the paired_device table. Both Flow queries re-emit whenever the table changes:
 * one lists every pairing oldest first, and the other keeps only one remote role, sorted by label.
 * Lookup, replace-on-conflict upsert and delete are keyed by id.
 */
package com.minozo.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PairedDeviceDao {
    @Query("SELECT * FROM paired_device ORDER BY paired_at ASC")
    fun observeAll(): Flow<List<PairedDeviceEntity>>

    @Query("SELECT * FROM paired_device WHERE other_role = :otherRole ORDER BY label ASC")
    fun observeByRole(otherRole: String): Flow<List<PairedDeviceEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM paired_device WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): PairedDeviceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: PairedDeviceEntity)

    @Query("DELETE FROM paired_device WHERE id = :id")
    suspend fun delete(id: String)
}
