/*
 * Runs the licence check, the e-mail PIN reset and the update check against LicenseServerStub and
 * UpdateServerStub. Each test starts a server before launch. It then stops the server to see the
 * message shown when the server cannot be reached. Results are checked both on screen and in the
 * stored settings.
 */
package com.minozo.app

import android.content.Intent
import com.minozo.app.data.AppUsageEntity
import com.minozo.app.util.DateUtil
import com.minozo.stubs.LicenseServerStub
import com.minozo.stubs.UpdateServerStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The jobs that reach the licence and update servers, against the stand-ins from stubs/. */
class ServersTest : AppTest() {
    private fun openSettings() { click("Einstellungen"); type("PIN eingeben", "1234"); click("Entsperren") }

    @Test fun aRefusedLicenceIsStoredAndAChildThenSeesTheWarningWithoutReview() {
        val server = LicenseServerStub.start()
        setUp("CHILD")
        seed { usageDao().upsertUsage(AppUsageEntity("com.example.app", DateUtil.todayKey(), 60_000L, 0)) }
        launch()
        openSettings()
        type("Lizenzschlüssel", "MZ-1234"); click("Aktivieren / Prüfen")
        see("Lizenzschlüssel „MZ-1234“ ist nicht gültig.")
        see("Status: invalid")
        // A refused key is still stored, and its status is shown as invalid.
        assertEquals("MZ-1234", app.settings.getLicenseKey())
        back()
        // The stored status carries over to the dashboard, where the child gets the warning
        // instead of the weekly review.
        see("Keine gültige Lizenz"); see("Letzter Status: invalid")
        see("Wochenrückblick wird nach Lizenzreaktivierung angezeigt.")
        gone("Meistgenutzt diese Woche")

        server.stop()
        openSettings()
        type("Lizenzschlüssel", "-2"); click("Aktivieren / Prüfen")
        see("Server nicht erreichbar. Bitte Internetverbindung prüfen.")
        // With the server stopped, the new key "-2" is not stored, and the previous key remains.
        assertEquals("MZ-1234", app.settings.getLicenseKey())
    }

    @Test fun theEmailResetReportsThatNoRecipientIsStored() {
        val server = LicenseServerStub.start()
        setUp("CHILD")
        // The reset request is made for this stored key; the server reports that no e-mail address
        // is recorded for it.
        app.settings.setLicenseKey("MZ-1234")
        launch()
        click("Einstellungen"); click("PIN vergessen?")
        click("Stattdessen per E-Mail zurücksetzen"); click("Code anfordern")
        see("Für diesen Lizenzschlüssel ist keine E-Mail-Adresse hinterlegt.")
        server.stop()
    }

    @Test fun theVersionCheckShowsTheNewestReleaseAndOpensItsDownload() {
        // The releases are listed out of order. The screen must pick version code 12 as the
        // newest, not the first or last entry.
        val server = UpdateServerStub.start(
            """[{"version_code": 7, "version_name": "1.3.0", "download_url": "https://dl.example/7.apk", "release_notes": "Sieben"},
                {"version_code": 12, "version_name": "2.0.0", "download_url": "https://dl.example/12.apk", "release_notes": "Neue Ziele"},
                {"version_code": 9, "version_name": "1.4.0", "download_url": "https://dl.example/9.apk", "release_notes": "Neun"}]"""
        )
        setUp("PARENT")
        launch()
        openSettings()
        click("Nach Updates suchen")
        see("Neueste Version: 2.0.0 (12)"); see("Neue Ziele")
        click("Herunterladen")
        val opened = shadowOf(app).nextStartedActivity
        // Download opens the chosen release's URL through an ACTION_VIEW intent.
        assertEquals(listOf(Intent.ACTION_VIEW, "https://dl.example/12.apk"), listOf(opened.action, opened.dataString))

        server.stop()
        click("Nach Updates suchen")
        // The same button reports the unreachable server once it is stopped.
        see("Update-Server nicht erreichbar.")
    }
}
