/*
 * Gives Room access to chore definitions and completion requests. Writes are suspend calls, and
 * reads return Flows that emit again when their table changes. A completion is inserted as PENDING
 * and later settled by resolveCompletion. Setting any other status removes it from the pending
 * query.
 */
package com.minozo.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ChoreDao {
    /**
     * With REPLACE, an id of 0 gets a new generated row, while an existing id deletes and
     * reinserts that row. The call returns the rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertChore(entity: ChoreDefinitionEntity): Long
    @Insert suspend fun insertCompletion(entity: ChoreCompletionEntity): Long
    /**
     * Only chore_definition is touched, so completion rows keep their choreId and their snapshot
     * fields.
     */
    @Query("DELETE FROM chore_definition WHERE id = :id") suspend fun deleteChore(id: Long)
    /**
     * An id that matches no row updates nothing and raises no error.
     */
    @Query("UPDATE chore_completion SET status = :status, resolvedAt = :resolvedAt WHERE id = :id")
    suspend fun resolveCompletion(id: Long, status: String, resolvedAt: Long)
    /**
     * Lists active chores first, then sorts by title without regard to case.
     */
    @Query("SELECT * FROM chore_definition ORDER BY active DESC, title COLLATE NOCASE") fun observeAllChores(): Flow<List<ChoreDefinitionEntity>>
    @Query("SELECT * FROM chore_definition WHERE active = 1 ORDER BY title COLLATE NOCASE") fun observeActiveChores(): Flow<List<ChoreDefinitionEntity>>
    @Query("SELECT * FROM chore_completion WHERE dateKey = :dateKey ORDER BY requestedAt DESC") fun observeCompletionsForDate(dateKey: String): Flow<List<ChoreCompletionEntity>>
    @Query("SELECT * FROM chore_completion WHERE status = 'PENDING' ORDER BY requestedAt") fun observePendingCompletions(): Flow<List<ChoreCompletionEntity>>
}
