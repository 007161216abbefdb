/*
 * Decodes a remote change by its type name and writes it into the settings or, for new rewards and
 * chores, into the database, returning a German summary for display. Compound values are split on
 * "~", and every field is parsed before anything is written, so a malformed value returns null and
 * changes nothing. Unknown type names also return null.
 */
package com.minozo.app.util

import com.minozo.app.MinoZoApp
import com.minozo.app.data.ChoreDefinitionEntity
import com.minozo.app.data.RewardDefinitionEntity

/**
 * Wendet eine Fernänderung auf die lokalen Einstellungen an.
 *
 * @return Anzeigetext der Änderung oder null bei unbekanntem/defektem Payload.
 */
object RemoteChangeApplier {

    suspend fun apply(app: MinoZoApp, payload: RemoteChangePayload): String? {
        val settings = app.settings
        val rewards = app.database.rewardDao()
        val chores = app.database.choreDao()
        return when (payload.type) {
            RemoteChangeType.DAILY_LIMIT -> {
                // The value is whole minutes; multiplying by a Long avoids Int overflow, e.g. "90"
                // gives 5,400,000 ms.
                val minutes = payload.value.toIntOrNull() ?: return null
                settings.globalDailyLimitMillis = minutes * 60_000L
                "Tägliches Gesamtlimit auf $minutes Minuten gesetzt."
            }
            RemoteChangeType.WARNING_PERCENT -> {
                val percent = payload.value.toIntOrNull() ?: return null
                settings.warningThresholdPercent = percent
                "Warnschwelle auf $percent % gesetzt."
            }
            RemoteChangeType.INSTANT_LOCK -> {
                // Only the exact text "ON" activates the lock; any other value, including "on",
                // lifts it.
                val active = payload.value == "ON"
                settings.instantLockActive = active
                if (active) "Gerät sofort pausiert." else "Pause aufgehoben."
            }
            RemoteChangeType.WEEKLY_GOAL -> {
                // Expects "percent~points", e.g. "20~50" sets 20 % and 50 points; any other field
                // count is rejected.
                val parts = payload.value.split("~")
                if (parts.size != 2) return null
                val percent = parts[0].toIntOrNull() ?: return null
                val points = parts[1].toIntOrNull() ?: return null
                settings.weeklySavingsTargetPercent = percent
                settings.weeklyRewardPoints = points
                "Wochenziel auf $percent % gesetzt ($points Punkte bei Erreichen)."
            }
            RemoteChangeType.MONTHLY_GOAL -> {
                // Same "percent~points" format as the weekly goal.
                val parts = payload.value.split("~")
                if (parts.size != 2) return null
                val percent = parts[0].toIntOrNull() ?: return null
                val points = parts[1].toIntOrNull() ?: return null
                settings.monthlySavingsTargetPercent = percent
                settings.monthlyRewardPoints = points
                "Monatsziel auf $percent % gesetzt ($points Punkte bei Erreichen)."
            }
            RemoteChangeType.ADD_REWARD -> {
                val parts = payload.value.split("~")
                // Fields are mode~name~cost~icon~minutes; a name containing "~" changes the count
                // and is rejected.
                if (parts.size != 5) return null
                val mode = parts[0]
                val name = parts[1]
                val cost = parts[2].toIntOrNull() ?: return null
                val icon = parts[3]
                // Unparsable minutes fall back to 0, while an unparsable cost rejects the whole
                // change.
                val dailyMinutes = parts[4].toIntOrNull() ?: 0
                rewards.upsertReward(
                    RewardDefinitionEntity(
                        title = name,
                        costPoints = cost,
                        icon = icon,
                        extraMinutes = dailyMinutes,
                        type = mode
                    )
                )
                "Neue Belohnung „$name“ hinzugefügt."
            }
            RemoteChangeType.ADD_CHORE -> {
                val parts = payload.value.split("~")
                // Fields are category~name~points; the category is stored in the chore's icon
                // field.
                if (parts.size != 3) return null
                val category = parts[0]
                val name = parts[1]
                val points = parts[2].toIntOrNull() ?: return null
                chores.upsertChore(
                    ChoreDefinitionEntity(
                        title = name,
                        rewardPoints = points,
                        icon = category
                    )
                )
                "Neuer Job „$name“ hinzugefügt."
            }
            else -> null
        }
    }
}
