/*
 * Stores the new instant-lock flag in instantLockOn, then resets generatedCode to null so no
 * earlier code remains.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class SendChangeDialogInstantLockChange(private val instantLockOn: MutableState<Boolean>, private val generatedCode: MutableState<String?>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { instantLockOn.value = it; generatedCode.value = null }
}
