/*
 * Composes one chore row of a lazy list by index and pairs the chore with today's completion, if
 * there is one. The row reads todaysCompletions during composition, so it recomposes when that
 * list changes. Tapping the card launches an insert of a pending completion through choreDao in
 * the given coroutine scope, stamped with todayKey.
 */
package com.minozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.ChoreDao
import com.minozo.app.data.ChoreDefinitionEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of one chore row in the dashboard list.
 */
public class ChoreItem(
    items: List<ChoreDefinitionEntity>,
    todaysCompletions: State<List<ChoreCompletionEntity>>,
    coroutineScope: CoroutineScope,
    choreDao: ChoreDao,
    todayKey: String
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    private val items: List<ChoreDefinitionEntity> = items

    private val todaysCompletions: State<List<ChoreCompletionEntity>> = todaysCompletions

    private val coroutineScope: CoroutineScope = coroutineScope

    private val choreDao: ChoreDao = choreDao

    private val todayKey: String = todayKey

    public override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Bits 1 to 3 of changed cover scope and bits 4 to 6 cover index. An unset slot is filled
        // by asking the composer whether that value changed.
        var dirty = changed
        if (changed and 0b1110 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        if (changed and 0b01110000 == 0) {
            dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // The row runs unless the masked dirty bits equal the unchanged pattern while the composer
        // is skipping.
        if ((dirty and 0b1011011011 xor 0b0010010010 != 0) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }

            // Throws when index exceeds items, so the list count has to equal items.size.
            val item: ChoreDefinitionEntity = items.get(index)
            // Paired with the endReplaceableGroup after ChoreCard, and both must run on the same
            // path.
            composer.startReplaceableGroup(-506108723)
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
                        choreDao.insertCompletion(ChoreCompletionEntity(choreId = item.id, title = item.title, rewardPoints = item.rewardPoints, icon = item.icon, dateKey = todayKey, completedAt = System.currentTimeMillis(), status = "PENDING"))
                    }
                },
                composer,
                0
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses the previous output when scope and index are unchanged.
            composer.skipToGroupEnd()
        }
    }

}
