/*
 * Checks remote control from parent to child. A parent creates a pairing code (prefix ZWP1|) and
 * change codes (prefix ZWC1|) through its screens. Then the same app is turned into a child, which
 * pairs and applies those codes. The second test builds codes directly with RemoteControlCodec and
 * a shared secret. It shows which codes the child refuses: unknown or non-parent senders, altered
 * values, old timestamps, and codes whose sender's pairing was removed.
 */
package com.minozo.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import com.minozo.app.data.PairedDeviceEntity
import com.minozo.app.data.SettingsRepository
import com.minozo.app.util.RemoteChangeType
import com.minozo.app.util.RemoteControlCodec
import com.minozo.start.screenTexts
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteControlTest : AppTest() {
    /**
     * Fails unless exactly one screen text starts with [prefix], so each new code must replace the
     * previous one on screen.
     */
    private fun code(prefix: String) = compose.screenTexts().single { it.startsWith(prefix) }

    /**
     * Sliders are found by their progress range info, and [index] counts them in screen order. The
     * value is set through the SetProgress action, not a drag.
     */
    private fun slide(index: Int, to: Float) =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    private fun applyOnChild(code: String, result: String) {
        click("Änderung übernehmen")
        type("Änderungscode", code); click("Code prüfen & übernehmen")
        see(result)
        back()
    }

    private fun openSettings() { click("Einstellungen"); type("PIN eingeben", "1234"); click("Entsperren") }

    @Test fun changesBuiltOnAParentApplyOnTheChildThatPastedItsPairingCode() {
        setUp("PARENT")
        launch()
        click("Fernsteuerung")
        type("Name des Kindes", "Mia"); click("Kopplungscode erzeugen")
        val pairing = code("ZWP1|")
        click("Änderung senden")
        // Before any type is chosen, the first slider sets the daily limit; the child reports 45
        // minutes below.
        slide(0, 45f); click("Code erzeugen")
        val limit = code("ZWC1|")
        click("Wochenziel"); slide(0, 30f); slide(1, 120f); click("Code erzeugen")
        val goal = code("ZWC1|")
        click("Belohnung"); type("Titel", "Kino"); click("Code erzeugen")
        val reward = code("ZWC1|")
        click("Aufgabe"); type("Titel der Aufgabe", "Spülen"); click("Code erzeugen")
        val chore = code("ZWC1|")

        // The same app now plays the child: nothing of the parent's pairing is left.
        scenario.close()
        // Room's clearAllTables refuses the main thread, hence the IO dispatcher. It removes the
        // parent's database rows.
        seed { withContext(Dispatchers.IO) { clearAllTables() } }
        // The pairing secret is kept in settings, not in the tables, so it is removed separately,
        // keyed by the code's second field.
        app.settings.removePairingSecret(pairing.split("|")[1])
        setUp("CHILD")
        launch()
        openSettings()
        click("Mit Elternteil koppeln"); type("Kopplungscode", pairing); click("Koppeln")
        see("Mit Elternteil gekoppelt.")
        back()
        applyOnChild(limit, "Tägliches Gesamtlimit auf 45 Minuten gesetzt.")
        // Sliders 0 and 1 of the weekly goal form gave a 30 % target and 120 points.
        applyOnChild(goal, "Wochenziel auf 30 % gesetzt (120 Punkte bei Erreichen).")
        applyOnChild(reward, "Neue Belohnung „Kino“ hinzugefügt.")
        applyOnChild(chore, "Neuer Job „Spülen“ hinzugefügt.")
        assertEquals(45 * 60_000L, app.settings.globalDailyLimitMillis)
        assertEquals(listOf(30, 120), listOf(app.settings.weeklySavingsTargetPercent, app.settings.weeklyRewardPoints))
        // A reward and chore built with only a title arrive with 50 points and 15 extra minutes,
        // as set by the parent's form.
        see("Kino"); see("50 Punkte · +15 Min. Extra-Zeit"); see("Spülen")
    }

    /**
     * Builds by hand a DAILY_LIMIT change of 30 minutes from "parent" with a chosen [timestamp].
     * It is signed as the message plus "|" plus the Base64 HMAC-SHA256 of the message, keyed with
     * the Base64-decoded [secret].
     */
    private fun signedAt(timestamp: Long, secret: String): String {
        val message = "ZWC1|parent|${RemoteChangeType.DAILY_LIMIT}|30|$timestamp"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(Base64.getDecoder().decode(secret), "HmacSHA256")) }
        return message + "|" + Base64.getEncoder().encodeToString(mac.doFinal(message.toByteArray()))
    }

    @Test fun codesFromStrangersChangedOrOldAreRefusedAndRemovingThePairingRefusesItsCodes() {
        setUp("CHILD")
        val secret = RemoteControlCodec.generateSecret()
        seed {
            // Both devices share one secret, so only the PARENT role separates the parent from the
            // sibling.
            pairedDeviceDao().upsert(PairedDeviceEntity("parent", "PARENT", "Elternteil", 1))
            pairedDeviceDao().upsert(PairedDeviceEntity("sibling", "CHILD", "Geschwister", 1))
        }
        app.settings.setPairingSecret("parent", secret)
        app.settings.setPairingSecret("sibling", secret)
        fun change(from: String, minutes: Int) = RemoteControlCodec.encodeChange(from, RemoteChangeType.DAILY_LIMIT, "$minutes", secret)
        val refused = "Ungültiger oder nicht autorisierter Code."
        launch()
        applyOnChild(change("unknown", 30), refused)
        applyOnChild(change("sibling", 30), refused)
        // Changing the value after signing breaks the signature.
        applyOnChild(change("parent", 30).replace("|30|", "|300|"), refused)
        // A correctly signed code from 16 minutes ago is refused for its age.
        applyOnChild(signedAt(System.currentTimeMillis() - 16 * 60_000L, secret), refused)
        // None of the four refused codes changed the limit from its default.
        assertEquals(SettingsRepository.DEFAULT_GLOBAL_LIMIT_MILLIS, app.settings.globalDailyLimitMillis)

        // This code is built while the pairing still exists. Applying it after the removal shows
        // that the removal also revokes codes already issued.
        val later = change("parent", 40)
        applyOnChild(change("parent", 30), "Tägliches Gesamtlimit auf 30 Minuten gesetzt.")
        openSettings()
        // Only the parent's pairing shows a remove button. Removing it leaves the sibling's row in
        // the database.
        click("Entfernen"); gone("Entfernen")
        back()
        applyOnChild(later, refused)
        assertEquals(30 * 60_000L, app.settings.globalDailyLimitMillis)
        assertEquals(listOf("sibling"), query { pairedDeviceDao().observeAll().first() }.map { it.id })
    }
}
