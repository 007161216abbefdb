/*
 * Delete handler of one comparison row: removes the synced member by its display name. The own
 * device is not stored, so its row has no delete button.
 */
package com.minozo.app.ui

import com.minozo.app.data.FamilyDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ComparisonRowClick(
    private val scope: CoroutineScope,
    private val familyDao: FamilyDao,
    private val entry: ComparisonEntry,
) : () -> Unit {
    override fun invoke() {
        scope.launch { familyDao.delete(entry.displayName) }
    }
}
