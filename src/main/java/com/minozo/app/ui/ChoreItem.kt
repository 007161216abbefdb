/*
 * Composes one chore row of a lazy list by index and pairs the chore with today's completion, if
 * there is one. The row reads todaysCompletions during composition, so it recomposes when that
 * list changes. Tapping the card launches an insert of a pending completion through choreDao in
 * the given coroutine scope, stamped with todayKey.
 */
package com.minozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.ChoreDao
import com.minozo.app.data.ChoreDefinitionEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of one chore row in the dashboard list.
 */
public class ChoreItem(
    private val items: List<ChoreDefinitionEntity>,
    private val todaysCompletions: State<List<ChoreCompletionEntity>>,
    private val coroutineScope: CoroutineScope,
    private val choreDao: ChoreDao,
    private val todayKey: String
) {

    @Composable
    public operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws when index exceeds items, so the list count has to equal items.size.
        val item: ChoreDefinitionEntity = items[index]
        // Takes the first completion whose choreId matches, and yields null when the chore has
        // none in today's list.
        val completion: ChoreCompletionEntity? = todaysCompletions.value.firstOrNull {
            it.choreId == item.id 
        }
        ChoreCard(
            item,
            completion,
            {
                // Records a pending completion of this chore for today
                coroutineScope.launch {
                    // Copies the chore's title, points and icon into the new row and stamps it
                    // with todayKey and the current time. Because it runs in a launched
                    // coroutine, the click returns before the insert finishes.
                    choreDao.insertCompletion(ChoreCompletionEntity(choreId = item.id, titleSnapshot = item.title, pointsSnapshot = item.rewardPoints, iconSnapshot = item.icon, dateKey = todayKey, requestedAt = System.currentTimeMillis(), status = "PENDING"))
                }
            },
        )
    }

}
