/*
 * Each call creates a new int state starting at 20, never shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val SendChangeDialogGoalPercentState: () -> MutableIntState = { mutableIntStateOf(20) }
