/*
 * Creates a new status message state each time it is invoked, starting at null, meaning no
 * message.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// State for the status message.
internal object StatusMessageState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
