/*
 * Each call creates a new string state starting at "⭐", never shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SendChangeDialogIconState: () -> MutableState<String> = { mutableStateOf("⭐") }
