package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Anfangszustand: E-Mail-Zurücksetzen ist ausgeblendet
val ShowEmailResetInitializer: () -> MutableState<Boolean> = { mutableStateOf(false) }
