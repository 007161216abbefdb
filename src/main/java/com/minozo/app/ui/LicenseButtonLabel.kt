/*
 * Returns the check button's content, whose text follows the checking flag that the license check
 * handler sets and clears.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Beschriftung des Lizenz-Prüfen-Buttons (zeigt „Prüfe..." während der Prüfung). */
@Composable
fun LicenseButtonLabel(licenseChecking: MutableState<Boolean>): @Composable RowScope.() -> Unit {
    return { Text(if (licenseChecking.value) "Prüfe..." else "Aktivieren / Prüfen") }
}
