/*
 * Stores the picked chore icon string, then resets generatedCode to null so no earlier code
 * remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogChoreIconChange(private val icon: MutableState<String>, private val generatedCode: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) { icon.value = it; generatedCode.value = null }
}
