/*
 * Each call creates a new int state starting at 50, never shared.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val SendChangeDialogCostPointsState: () -> MutableIntState = { mutableIntStateOf(50) }
