/*
 * Builds one LazyColumn item that ranks the local device against every synced family member by
 * points balance, highest first, and shows each as a ComparisonRow in a column spaced 8 dp apart.
 * It reads the shared myPayload and members State holders, so Compose redraws the ranking when
 * either changes. Each row gets a ComparisonRowClick built from the shared scope, familyDao and
 * that row's entry.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.minozo.app.data.FamilyDao
import com.minozo.app.data.FamilyMemberEntity
import com.minozo.app.util.FamilySyncPayload
import kotlinx.coroutines.CoroutineScope

// LazyColumn item content of FamilyScreen.
internal class FamilyScreenItemContent(
    private val myPayload: MutableState<FamilySyncPayload?>,
    private val members: State<List<FamilyMemberEntity>>,
    private val scope: CoroutineScope,
    private val familyDao: FamilyDao,
) {
    // Compares local device with all synced family members, sorted descending.
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The local entry is added only when a payload exists.
        val localPayload = myPayload.value
        // sortedByDescending is stable, so on equal balances the local entry stays ahead of
        // members. For example, local 40 and a member at 40 keep that order.
        val entries = buildList {
            if (localPayload != null) {
                add(
                    ComparisonEntry(
                        displayName = localPayload.displayName,
                        role = localPayload.role,
                        balance = localPayload.pointsBalance,
                        weeklyAchieved = localPayload.weeklyAchieved,
                        isCurrentDevice = true,
                        hasSynced = false,
                    ),
                )
            }
            // Stored members count as synced. The local device is marked hasSynced = false.
            members.value.forEach { member ->
                add(
                    ComparisonEntry(
                        displayName = member.displayName,
                        role = member.role,
                        balance = member.pointsBalance,
                        weeklyAchieved = member.weeklyAchieved,
                        isCurrentDevice = false,
                        hasSynced = true,
                    ),
                )
            }
        }.sortedByDescending { it.balance }

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the first entry is marked as leader, and only when at least two entries
            // compete. Given [50, 30], the 50 row is highlighted, but a lone entry never is.
            entries.forEachIndexed { index, entry ->
                ComparisonRow(
                    entry = entry,
                    isLeader = entries.size > 1 && index == 0,
                    onDelete = ComparisonRowClick(scope, familyDao, entry),
                )
            }
            // This checks members rather than entries, so the hint still shows while the local row
            // is listed.
            if (members.value.isEmpty()) {
                Text(
                    "Noch niemand synchronisiert – scanne den Code eines Familienmitglieds.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
