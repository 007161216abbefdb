/*
 * Click handler that deletes the captured chore by id, launching the database call in the given
 * scope so invoke returns without waiting.
 */
package com.minozo.app.ui

import com.minozo.app.data.ChoreDao
import com.minozo.app.data.ChoreDefinitionEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteChoreAction(private val scope: CoroutineScope, private val choreDao: ChoreDao, private val chore: ChoreDefinitionEntity) : () -> Unit {
    override fun invoke() {
        scope.launch {
            choreDao.deleteChore(chore.id)
        }
    }
}
