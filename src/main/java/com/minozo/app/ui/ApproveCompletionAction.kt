/*
 * Click handler that approves a chore completion: in one coroutine it first resolves the
 * completion as approved, then records a points transaction crediting the completion's snapshot
 * value.
 */
package com.minozo.app.ui

import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.ChoreDao
import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.data.RewardDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApproveCompletionAction(private val scope: CoroutineScope, private val choreDao: ChoreDao, private val completion: ChoreCompletionEntity, private val rewardDao: RewardDao) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Each timestamp is read separately, so resolvedAt here and timestamp below can
            // differ by a few milliseconds.
            choreDao.resolveCompletion(
                id = completion.id,
                status = "APPROVED",
                resolvedAt = System.currentTimeMillis()
            )
            // Runs only after resolveCompletion returns normally; if that call throws, no points
            // are written, and the amount and reason come from the completion's snapshot fields.
            rewardDao.insertTransaction(PointsTransactionEntity(
                timestamp = System.currentTimeMillis(),
                delta = completion.pointsSnapshot,
                reason = "Job erledigt: " + completion.titleSnapshot
            ))
        }
    }
}
