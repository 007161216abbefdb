/*
 * Each call creates a new Compose boolean state that starts false, for tracking whether a check is
 * running.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LicenseCheckingState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
