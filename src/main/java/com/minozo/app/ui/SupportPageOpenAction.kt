/*
 * Opens a fixed web page with an ACTION_VIEW intent, which is handled by whatever app the system
 * picks.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class SupportPageOpenAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/android/answer/12623953"))
        context.startActivity(intent)
    }
}
