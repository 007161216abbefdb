/*
 * Stores the chosen type in selectedType, then resets generatedCode to null so no earlier code
 * remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogTypeClick(private val type: String, private val selectedType: MutableState<String>, private val generatedCode: MutableState<String?>) : () -> Unit {
    override fun invoke() { selectedType.value = type; generatedCode.value = null }
}
