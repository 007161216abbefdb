/*
 * Click handler bound to one fixed recovery code at construction; invoking it persists that exact
 * code through the settings repository before dismissing.
 */
package com.minozo.app.ui

import com.minozo.app.data.SettingsRepository

/**
 * Confirm-Action fuer die Recovery-Code-Erzeugung: speichert den neuen
 * Code und schliesst den Dialog.
 */
internal class RecoveryCodeResetConfirmAction(
    private val settings: SettingsRepository,
    private val newCode: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        settings.setRecoveryCode(newCode)
        onDismiss()
    }
}
