/*
 * Text-change callback that writes each new value into displayNameInput, replacing the previous
 * string.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class DisplayNameInputChange(
    private val displayNameInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        displayNameInput.value = it
    }
}
