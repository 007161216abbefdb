/*
 * Stores the edited chore title unchanged, then resets generatedCode to null so no earlier code
 * remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogChoreTitleChange(private val choreTitle: MutableState<String>, private val generatedCode: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) { choreTitle.value = it; generatedCode.value = null }
}
