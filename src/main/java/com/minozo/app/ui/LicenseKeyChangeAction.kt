/*
 * Builds the key field's change handler; settings stay untouched.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/**
 * Lizenzschlüssel-Feld: Eingabe übernehmen und eine evtl. zuvor angezeigte Prüf-Meldung
 * löschen. Gespeichert wird der Schlüssel erst beim Prüfen.
 */
fun LicenseKeyChangeAction(
    licenseKeyInput: MutableState<String>,
    licenseCheckMessage: MutableState<String?>,
): (String) -> Unit {
    return {
        licenseKeyInput.value = it
        // Stops an old check result from showing beside a newly typed key.
        licenseCheckMessage.value = null
    }
}
