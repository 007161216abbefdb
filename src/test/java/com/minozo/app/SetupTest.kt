/*
 * Drives the first-run setup wizard through Compose semantics under Robolectric, using AppTest's
 * launch, click, type and see helpers and its compose, app and scenario members. The full-run test
 * steps through role, name, PIN, recovery code, three slider pages and a final page, then reads
 * the stored settings, the first started service and the unique periodic work back out of the app.
 * The other two tests cover a PIN confirmation that differs and the permission page, whose
 * usage-access state is set through the AppOpsManager shadow before launch and again between
 * resumes.
 */
package com.minozo.app

import android.app.AppOpsManager
import android.os.Process
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import androidx.work.WorkManager
import com.minozo.app.service.UsageMonitorService
import com.minozo.start.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SetupTest : AppTest() {
    /**
     * Sets the shadow's usage-stats mode for this process's uid and package, which is what the app
     * sees when it checks usage access; MODE_IGNORED counts as not granted and MODE_ALLOWED as
     * granted.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    private fun slide(index: Int, to: Float) {
        // Sliders are found as nodes carrying ProgressBarRangeInfo and picked by position in
        // layout order, so index 0 is the first slider on the page shown; SetProgress takes the
        // value in the slider's own units, e.g. 120f is later read back as 120 minutes.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }
    }

    private fun enterPins(first: String, second: String) {
        type("Neue PIN (4-8 Ziffern)", first); click("Weiter")
        type("PIN bestätigen", second); click("Speichern")
    }

    @Test fun aChildRunsTheWholeWizardAndEndsOnTheDashboard() {
        launch()
        click("Kind"); type("Name", "Mia"); click("Weiter")
        enterPins("1234", "1234")
        // The recovery code is the only screen text of two groups of five characters from A-Z and
        // 2-9; single() fails if none or several texts match.
        val code = compose.screenTexts().single { Regex("[A-Z2-9]{5}-[A-Z2-9]{5}").matches(it) }
        // Continuing stays blocked until the confirmation that the code was kept is ticked.
        compose.onNodeWithText("Weiter").assertIsNotEnabled()
        click("Ich habe den Code sicher aufbewahrt."); click("Weiter")
        slide(0, 120f); slide(1, 70f); click("Weiter")
        slide(0, 30f); click("Weiter")
        click("Weiter")
        click("Einrichtung abschließen")
        see("Hallo, Mia")

        with(app.settings) {
            // 120 on the first slider becomes 120 * 60_000 = 7,200,000 ms; 70 and 30 are stored as
            // given from the second and third sliders.
            assertEquals(listOf("CHILD", "Mia", 120 * 60_000L, 70, 30, true),
                listOf(userRole, displayName, globalDailyLimitMillis, warningThresholdPercent, weeklySavingsTargetPercent, setupComplete))
            // The lowercased code still verifying shows that verifyRecoveryCode accepts the code
            // regardless of case.
            assertTrue(verifyPin("1234") && verifyRecoveryCode(code.lowercase()))
        }
        // nextStartedService takes the first service the app started, so the monitor must be
        // started before any other service.
        assertEquals(UsageMonitorService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // Exactly one work entry under this unique name means finishing setup enqueued the
        // watchdog once.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("watchdog_periodic").get().size)
    }

    @Test fun mismatchedPinsShowTheErrorAndStay() {
        launch()
        click("Weiter")
        enterPins("1234", "4321")
        see("PINs stimmen nicht überein.")
        see("PIN bestätigen")
        // After a mismatch nothing is saved, so no PIN exists yet.
        assertTrue(!app.settings.hasPin())
    }

    @Test fun continueWaitsForUsageAccessAndReportsARequestThatFailed() {
        usageAccess(AppOpsManager.MODE_IGNORED)
        launch()
        click("Weiter"); enterPins("1234", "1234")
        click("Ich habe den Code sicher aufbewahrt."); click("Weiter")
        click("Weiter"); click("Weiter")
        compose.onNodeWithText("Alle Pflichtberechtigungen (*) erforderlich").assertIsNotEnabled()
        // The first "Erteilen" button is taken to be usage access, which the message checked below
        // names.
        compose.onAllNodesWithText("Erteilen")[0].performClick()
        click("Öffnen")
        // Stepping back to STARTED and then RESUMED replays the return from system settings, so
        // the screen's resume handling runs again with usage access still refused.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        see("„Nutzungszugriff *“ wurde nicht erteilt.")
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // A second resume after granting access turns the row into "Erteilt ✓" and unlocks
        // continuing.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        see("Erteilt ✓")
        compose.onNodeWithText("Weiter").assertIsEnabled()
    }
}
