/*
 * Builds the switch handler, which updates the shown state and the stored setting together so they
 * never drift apart.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.MinoZoApp

/**
 * Sofortsperre-Schalter: Aktivieren/Deaktivieren und Einstellung speichern.
 */
fun InstantLockToggle(app: MinoZoApp, instantLockActive: MutableState<Boolean>): (Boolean) -> Unit {
    return { checked ->
        instantLockActive.value = checked
        app.settings.instantLockActive = checked
    }
}
