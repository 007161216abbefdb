package com.minozo.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Display name is the primary key, so upserting a renamed member adds a second row; delete also
 * matches by name.
 */
@Dao
interface FamilyDao {
    /** Observes the family roster. */
    @Query("SELECT * FROM family_member ORDER BY role ASC, display_name ASC")
    fun observeAll(): Flow<List<FamilyMemberEntity>>

    /** Inserts or replaces a family member (keyed by display name). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: FamilyMemberEntity)

    /** Removes a member from the local family view. */
    @Query("DELETE FROM family_member WHERE display_name = :displayName")
    suspend fun delete(displayName: String)
}
