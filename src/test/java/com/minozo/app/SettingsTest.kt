/*
 * Exercises the PIN-protected settings screen. It covers sliders and switches stored into the
 * settings, app limits picked from launcher apps, rewards and chores that then appear on the
 * dashboard, approval and denial of pending requests, and changes of the PIN and the recovery
 * code. openSettings launches the app, unlocks with the PIN 1234 from setUp and waits for the
 * screen, so each test calls setUp before it.
 */
package com.minozo.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.data.RewardDefinitionEntity
import com.minozo.app.util.DateUtil
import com.minozo.start.screenTexts
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    private fun openSettings() {
        launch()
        click("Einstellungen")
        type("PIN eingeben", "1234"); click("Entsperren")
        see("Sparziele und Punkte")
    }

    private fun slide(index: Int, to: Float) =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    @Test fun limitsAndGoalsAreStored() {
        setUp("PARENT"); openSettings()
        // In screen order the sliders set the daily limit in minutes, the warning percent, the
        // weekly and monthly targets, and the weekly and monthly reward points, as the asserts
        // below match them.
        listOf(90f, 70f, 25f, 35f, 80f, 500f).forEachIndexed { index, value -> slide(index, value) }
        click("Sofortsperre (Gerät pausieren)")
        with(app.settings) {
            assertEquals(90 * 60_000L, globalDailyLimitMillis)
            assertEquals(listOf(70, 25, 35, 80, 500), listOf(warningThresholdPercent,
                weeklySavingsTargetPercent, monthlySavingsTargetPercent, weeklyRewardPoints, monthlyRewardPoints))
            assertTrue(instantLockActive)
        }
    }

    @Test fun anAppLimitAddedThroughThePickerIsListedAndDeleted() {
        val pkg = "com.example.game"
        // The picker lists launcher apps, so the package needs both an install and a resolve info
        // for the MAIN/LAUNCHER intent. Its label, Spiel, comes from nonLocalizedLabel.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Spiel" }
        })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "Main" } }
        )
        setUp("PARENT"); openSettings()
        click("App-Limit hinzufügen"); click("Spiel"); click("Immer gesperrt"); click("Speichern")
        see("Spiel: immer gesperrt")
        // Comparing with true also fails when no limit row exists.
        assertEquals(true, query { usageDao().getLimit(pkg) }?.alwaysBlocked)
        click("Löschen")
        gone("Spiel: immer gesperrt")
    }

    @Test fun aRewardAndAChoreAddedAppearOnTheDashboard() {
        setUp("PARENT"); openSettings()
        click("Belohnung hinzufügen"); type("Titel", "Kino"); click("Speichern")
        click("Aufgabe hinzufügen"); type("Titel", "Müll rausbringen"); click("Speichern")
        see("Kino · 50 Punkte · +15 Min."); see("Müll rausbringen · +20 Punkte")
        back()
        see("Kino"); see("Müll rausbringen"); see("+20 Punkte")
    }

    @Test fun approvingExtraTimeRaisesTodaysLimitAndDenyingRefundsTheCost() {
        setUp("PARENT")
        seed {
            rewardDao().upsertReward(RewardDefinitionEntity(id = 1, title = "Kino", costPoints = 30, type = "EXTRA_TIME", extraMinutes = 20))
            rewardDao().upsertReward(RewardDefinitionEntity(id = 2, title = "Eis", costPoints = 20, type = "CUSTOM"))
            rewardDao().insertTransaction(PointsTransactionEntity(timestamp = 1, delta = 100, reason = "a"))
            // The request takes the 30 points up front, leaving 70.
            rewardDao().requestRedemption(1)
        }
        openSettings()
        // Approving an EXTRA_TIME reward adds its 20 minutes to today's limit.
        click("Genehmigen"); gone("Genehmigen")
        seed { rewardDao().requestRedemption(2) }
        // This request is seeded while settings are open, and the list picks it up from the
        // database. Denying refunds the 20 points.
        see("Eis · 20 Punkte"); click("Ablehnen"); gone("Ablehnen")
        back()
        // The default limit plus the 20 approved minutes gives 2 Std. 20 Min.
        see("Genutzt: 0 Min. von 2 Std. 20 Min.")
        // 100 − 30 for Kino gives 70. Eis's 20 were taken and refunded.
        see("70 Punkte")
    }

    @Test fun approvingACompletionCreditsItsPoints() {
        setUp("PARENT")
        seed { choreDao().insertCompletion(ChoreCompletionEntity(choreId = 1, titleSnapshot = "Spülen", pointsSnapshot = 15, iconSnapshot = "⭐", dateKey = DateUtil.todayKey(), requestedAt = 1)) }
        openSettings()
        click("Bestätigen"); gone("Spülen")
        // No other points were seeded, so the balance equals the completion's 15.
        assertEquals(15, query { rewardDao().getPointsBalance() })
        assertTrue(query { choreDao().observePendingCompletions().first() }.isEmpty())
    }

    @Test fun changingThePinNeedsTheCurrentOne() {
        setUp("PARENT"); openSettings()
        click("PIN ändern")
        // A wrong current PIN keeps the dialog at the check step.
        type("Aktuelle PIN", "9999"); click("Prüfen"); see("Falsche PIN.")
        type("Aktuelle PIN", "1234"); click("Prüfen")
        type("Neue PIN (4-8 Ziffern)", "5678"); click("Neue PIN speichern")
        assertTrue(app.settings.verifyPin("5678"))
        assertFalse(app.settings.verifyPin("1234"))
    }

    @Test fun aNewRecoveryCodeReplacesTheOldOne() {
        setUp("PARENT")
        app.settings.setRecoveryCode("AAAAA-BBBBB")
        openSettings()
        click("Neuer Wiederherstellungscode")
        // The new code shows as two groups of five characters from A–Z and 2–9, and it replaces
        // the old one only after Speichern.
        val code = compose.screenTexts().single { Regex("[A-Z2-9]{5}-[A-Z2-9]{5}").matches(it) }
        click("Speichern")
        assertTrue(app.settings.verifyRecoveryCode(code))
        assertFalse(app.settings.verifyRecoveryCode("AAAAA-BBBBB"))
    }
}
