/*
 * Each call creates a new int state starting at 15, never shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val SendChangeDialogExtraMinutesState: () -> MutableIntState = { mutableIntStateOf(15) }
