/*
 * Stores the new extra-time flag, then resets generatedCode to null so no earlier code remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogExtraTimeChange(private val isExtraTime: MutableState<Boolean>, private val generatedCode: MutableState<String?>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { isExtraTime.value = it; generatedCode.value = null }
}
