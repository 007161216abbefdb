/*
 * Wraps code as the text extra of a plain-text ACTION_SEND intent and launches it through a system
 * chooser titled "Code teilen", using the given context.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent

internal class SendChangeDialogShareCode(private val context: Context, private val code: String) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, code)
        }
        context.startActivity(Intent.createChooser(intent, "Code teilen"))
    }
}
