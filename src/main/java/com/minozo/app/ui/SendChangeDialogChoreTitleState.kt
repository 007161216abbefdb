/*
 * Each call creates a new string state starting empty, never shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SendChangeDialogChoreTitleState: () -> MutableState<String> = { mutableStateOf("") }
