/*
 * Checks the dashboard that MainActivity opens on. It covers navigation to the other screens and
 * back, today's use against the limit plus bonus, the points balance, the licence warning for a
 * child, and the child actions that create a pending redemption or chore completion. Rows are
 * seeded straight into the DAOs before launch, and results are read back both from the screen
 * texts and from the database.
 */
package com.minozo.app

import com.minozo.app.data.AppUsageEntity
import com.minozo.app.data.ChoreDefinitionEntity
import com.minozo.app.data.DailyBonusEntity
import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.data.RewardDefinitionEntity
import com.minozo.app.util.DateUtil
import com.minozo.start.screenTexts
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardTest : AppTest() {
    /**
     * Usage and bonus rows carry today's key so that the dashboard counts them as today.
     */
    private val today = DateUtil.todayKey()
    private val minute = 60_000L

    @Test fun startsOnTheDashboardWhoseButtonsOpenTheScreensAndBackReturns() {
        setUp("CHILD")
        launch()
        see("Hallo, Mia")
        click("Familie"); see("Familiensync")
        back(); see("Hallo, Mia")
        click("Änderung übernehmen"); see("Änderung von den Eltern übernehmen")
        back(); see("Hallo, Mia")
        // Settings sits behind the parent PIN dialog. Cancelling returns to the dashboard without
        // unlocking.
        click("Einstellungen"); see("Eltern-PIN erforderlich")
        click("Abbrechen"); see("Hallo, Mia")
    }

    @Test fun showsTodaysUseAgainstLimitWithBonusAndThePoints() {
        setUp("PARENT")
        app.settings.globalDailyLimitMillis = 60 * minute
        seed {
            usageDao().upsertUsage(AppUsageEntity("com.example.small", today, 15 * minute, 0))
            usageDao().upsertUsage(AppUsageEntity("com.example.big", today, 30 * minute, 0))
            rewardDao().upsertBonus(DailyBonusEntity(today, 15))
            rewardDao().insertTransaction(PointsTransactionEntity(timestamp = 1, delta = 50, reason = "a"))
            rewardDao().insertTransaction(PointsTransactionEntity(timestamp = 2, delta = -10, reason = "b"))
        }
        launch()
        // 15 + 30 = 45 minutes used. The 60-minute limit plus the 15-minute bonus gives 1 Std. 15
        // Min., leaving 30 minutes.
        see("Genutzt: 45 Min. von 1 Std. 15 Min.")
        see("Verbleibend: 30 Min.")
        see("inkl. 15 Min. Bonus")
        // The balance is the sum of all transactions: 50 − 10 = 40.
        see("40 Punkte")
        see("Wochenrückblick")
        // No licence is set, yet the parent sees the weekly review and no licence warning, unlike
        // the child in the next test.
        gone("Keine gültige Lizenz")
        // largest use first
        assertEquals(listOf("com.example.big", "com.example.small"), compose.screenTexts().filter { it.startsWith("com.example.") }.distinct())
    }

    @Test fun aChildWithoutLicenceSeesTheWarningInsteadOfTheReview() {
        setUp("CHILD")
        seed { usageDao().upsertUsage(AppUsageEntity("com.example.big", today, 30 * minute, 0)) }
        launch()
        see("Keine gültige Lizenz")
        see("Wochenrückblick wird nach Lizenzreaktivierung angezeigt.")
        gone("Meistgenutzt diese Woche")
    }

    @Test fun redeemingARewardLeavesItWaitingAndSpendsItsCost() {
        setUp("CHILD")
        seed {
            rewardDao().upsertReward(RewardDefinitionEntity(title = "Kino", costPoints = 30, type = "EXTRA_TIME", extraMinutes = 20, icon = "🎬"))
            rewardDao().insertTransaction(PointsTransactionEntity(timestamp = 1, delta = 50, reason = "a"))
        }
        launch()
        click("Einlösen")
        see("Warte auf Freigabe")
        // Redeeming takes the cost at once (50 − 30 = 20) while the redemption stays pending.
        see("20 Punkte")
        val pending = query { rewardDao().observePendingRedemptions().first() }.single()
        // The pending redemption copies the reward's title, cost, type, extra minutes and icon
        // into snapshot fields.
        assertEquals(listOf("Kino", 30, "EXTRA_TIME", 20, "🎬"), listOf(pending.titleSnapshot, pending.costPointsSnapshot, pending.typeSnapshot, pending.extraMinutesSnapshot, pending.iconSnapshot))
    }

    @Test fun markingAChoreDoneLeavesItWaiting() {
        setUp("CHILD")
        seed { choreDao().upsertChore(ChoreDefinitionEntity(title = "Zimmer aufräumen", rewardPoints = 10, icon = "🧹")) }
        launch()
        click("Erledigt")
        see("Wartet auf Bestätigung")
        val done = query { choreDao().observePendingCompletions().first() }.single()
        // The completion is dated today and copies the chore's title, points and icon.
        assertEquals(listOf("Zimmer aufräumen", 10, "🧹", today), listOf(done.titleSnapshot, done.pointsSnapshot, done.iconSnapshot, done.dateKey))
    }
}
