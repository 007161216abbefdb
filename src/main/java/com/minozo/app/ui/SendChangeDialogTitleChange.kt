/*
 * Stores the edited title text unchanged, then resets generatedCode to null so no earlier code
 * remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogTitleChange(private val title: MutableState<String>, private val generatedCode: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) { title.value = it; generatedCode.value = null }
}
