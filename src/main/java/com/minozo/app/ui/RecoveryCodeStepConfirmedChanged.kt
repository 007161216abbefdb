/*
 * Writes the checkbox's new checked value straight into the shared confirmation state.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** onCheckedChange-Callback der Sicherungsbestätigung. */
internal class RecoveryCodeStepConfirmedChanged(
    private val confirmed: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        confirmed.value = value
    }
}
