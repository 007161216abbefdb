/*
 * Builds a handler that sets the flag showing the picker.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** App-Auswahl-Dialog öffnen. */
fun OpenAppPicker(showAppPicker: MutableState<Boolean>): () -> Unit {
    return { showAppPicker.value = true }
}
