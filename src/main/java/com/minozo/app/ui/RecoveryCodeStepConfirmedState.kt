/*
 * Creates a new Boolean state that starts at false, so the backup counts as unconfirmed until the
 * checkbox sets it.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initializer für die Sicherungsbestätigung. */
internal object RecoveryCodeStepConfirmedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)

}
