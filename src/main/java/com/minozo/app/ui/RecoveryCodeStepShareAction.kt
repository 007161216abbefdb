/*
 * Builds a plain-text send intent whose text is a fixed label followed by the code, then opens the
 * system share picker.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent

/** onClick zum Teilen des Codes als Klartext über die systemweite Share-Sheet-Funktion. */
internal class RecoveryCodeStepShareAction(
    private val context: Context,
    private val code: String,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "Zeitwächter-Wiederherstellungscode: $code")
        }
        // Wrapping the intent in createChooser shows the app picker every time instead of using a
        // default target.
        context.startActivity(Intent.createChooser(send, "Code sichern"))
    }
}
