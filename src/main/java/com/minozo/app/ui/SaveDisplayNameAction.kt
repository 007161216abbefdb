/*
 * Builds a handler that stores the typed display name.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.MinoZoApp

/**
 * Benutzername speichern. Trimmt Leerzeichen.
 */
fun SaveDisplayNameAction(app: MinoZoApp, displayNameInput: MutableState<String>): () -> Unit {
    // Reads the field at call time, so " x " is stored as "x".
    return { app.settings.displayName = displayNameInput.value.trim() }
}
