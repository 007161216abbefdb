/*
 * Places the recovery code on the system clipboard as an AnnotatedString, replacing whatever was
 * copied before.
 */
package com.minozo.app.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/** onClick zum Kopieren des Codes in die Zwischenablage. */
internal class RecoveryCodeStepCopyAction(
    private val clipboard: ClipboardManager,
    private val code: String,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(code))
    }
}
