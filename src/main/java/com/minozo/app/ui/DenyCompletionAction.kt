/*
 * Click handler that marks one completion as denied, launching the update in the given scope and
 * stamping the current wall-clock time as its resolution time.
 */
package com.minozo.app.ui

import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.ChoreDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DenyCompletionAction(private val scope: CoroutineScope, private val choreDao: ChoreDao, private val completion: ChoreCompletionEntity) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Unlike approval, denial writes no points transaction.
            choreDao.resolveCompletion(
                id = completion.id,
                status = "DENIED",
                resolvedAt = System.currentTimeMillis()
            )
        }
    }
}
