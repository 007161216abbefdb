/*
 * Creates a fresh Compose string state starting empty. Being private, the object is reachable only
 * within this file.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object RecoveryCodeState :
    () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("")
}
