/*
 * Each call creates a fresh Compose state holding null, so separate calls never share a message.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LicenseCheckMessageState : Function0<MutableState<String?>> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
