/*
 * Covers the family screen and the PIN gate. On the family screen, codes built with
 * FamilySyncCodec are pasted to add or update members, who are ranked by points. The PIN gate
 * tests cover the lockout, tamper logging and the reset by recovery code. The helper members are
 * encoded with today's date and fixed limits, varying only name and points.
 */
package com.minozo.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.util.DateUtil
import com.minozo.app.util.FamilySyncCodec
import com.minozo.app.util.FamilySyncPayload
import com.minozo.start.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FamilyAndPinTest : AppTest() {
    private fun member(name: String, points: Int) =
        FamilySyncCodec.encode(FamilySyncPayload("CHILD", name, DateUtil.todayKey(), 0, 0, 20, false, points))

    private fun paste(code: String) { type("Code einfügen", code); click("Code übernehmen") }

    /**
     * Returns the member rows in display order. The own row starts with Mia and carries a suffix.
     */
    private fun rows() = compose.screenTexts().filter { it.startsWith("Mia") || it == "Ben" || it == "Lea" }

    @Test fun pastedCodesRankTheFamilyByPointsAndASyncedMemberCanBeDeleted() {
        setUp("CHILD")
        seed { rewardDao().insertTransaction(PointsTransactionEntity(timestamp = 1, delta = 40, reason = "a")) }
        launch()
        click("Familie")
        see("ZW1|CHILD|Mia|")
        paste(member("Ben", 70)); see("Ben aktualisiert.")
        paste(member("Lea", 20)); see("Lea aktualisiert.")
        // Pasting Ben again replaces his 70 points with 10 instead of adding a row, so the order
        // becomes Mia 40, Lea 20, Ben 10.
        paste(member("Ben", 10)); see("10 Pkt.")
        assertEquals(listOf("Mia (ich)", "Lea", "Ben"), rows())
        // Only the top-ranked row carries the trophy.
        assertEquals(1, compose.screenTexts().count { it == "🏆" })
        paste("irgendwas"); see("Ungültiger Code.")
        // The first delete button removes Lea, the first synced row, and leaves the own row and
        // Ben.
        compose.onAllNodesWithText("Löschen")[0].performClick()
        gone("Lea")
        assertEquals(listOf("Mia (ich)", "Ben"), rows())
    }

    @Test fun threeWrongPinsLockTheGateAndAreLoggedOnAChild() {
        setUp("CHILD")
        launch()
        click("Einstellungen")
        repeat(3) { type("PIN eingeben", "0000"); click("Entsperren"); see("Falsche PIN.") }
        see("Zu viele Fehlversuche.")
        // The lockout seconds are read from the message; the test only requires a value from 1 to
        // 30.
        val seconds = compose.screenTexts().firstNotNullOf { Regex("Bitte (\\d+) Sekunden").find(it) }.groupValues[1]
        assertTrue(seconds.toInt() in 1..30)
        type("PIN eingeben", "1234"); click("Entsperren")
        // During the lockout even the right PIN is refused, and settings do not open.
        see("Sekunden warten.")
        gone("Sparziele und Punkte")
        val events = query { usageDao().getUnnotifiedTamperEvents() }
        // On a child, each wrong attempt logs one event, and the last one carries the streak text.
        assertEquals(List(3) { "PIN_BRUTEFORCE_SUSPECTED" }, events.map { it.type })
        assertEquals("3 falsche PIN-Eingaben in Folge", events.last().details)
    }

    @Test fun theRecoveryCodeLeadsToANewPinThatUnlocksSettings() {
        setUp("PARENT")
        app.settings.setRecoveryCode("ABCDE-FGHJK")
        launch()
        click("Einstellungen"); click("PIN vergessen?")
        // The recovery code is accepted in lower case.
        type("Code", "abcde-fghjk"); click("Entsperren")
        type("Neue PIN (4-8 Ziffern)", "5678"); click("Weiter")
        type("PIN bestätigen", "5678"); click("Speichern")
        see("Sparziele und Punkte")
        back()
        click("Einstellungen"); type("PIN eingeben", "5678"); click("Entsperren")
        see("Sparziele und Punkte")
        assertTrue(app.settings.verifyPin("5678"))
    }
}
