/*
 * Saves the displayed recovery code through the settings repository and only then calls onNext.
 */
package com.minozo.app.ui

import com.minozo.app.data.SettingsRepository

/** onClick für den bestätigenden Button. */
internal class RecoveryCodeStepFinish(
    private val settings: SettingsRepository,
    private val code: String,
    private val onNext: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        settings.setRecoveryCode(code)
        onNext()
    }
}
