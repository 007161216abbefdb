/*
 * Twelve light and twelve dark color constants, each primary, secondary and tertiary role paired
 * with its on-color, container and on-container color; Theme.kt passes the light set to
 * lightColorScheme and the dark set to darkColorScheme.
 */
package com.minozo.app.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryLight: Color = Color(0xFF1E3A5F)
val OnPrimaryLight: Color = Color(0xFFFFFFFF)
val PrimaryContainerLight: Color = Color(0xFFD3E3FF)
val OnPrimaryContainerLight: Color = Color(0xFF001B3D)
val SecondaryLight: Color = Color(0xFF8A5A00)
val OnSecondaryLight: Color = Color(0xFFFFFFFF)
val SecondaryContainerLight: Color = Color(0xFFFFDDAE)
val OnSecondaryContainerLight: Color = Color(0xFF2B1700)
val TertiaryLight: Color = Color(0xFF2E6B4F)
val OnTertiaryLight: Color = Color(0xFFFFFFFF)
val TertiaryContainerLight: Color = Color(0xFFB2F1CB)
val OnTertiaryContainerLight: Color = Color(0xFF00210F)

/**
 * Dark counterparts mirror the light names one for one, so each maps to the same scheme parameter.
 */
val PrimaryDark: Color = Color(0xFFA8C8FF)
val OnPrimaryDark: Color = Color(0xFF00325A)
val PrimaryContainerDark: Color = Color(0xFF00497F)
val OnPrimaryContainerDark: Color = Color(0xFFD3E3FF)
val SecondaryDark: Color = Color(0xFFFFB951)
val OnSecondaryDark: Color = Color(0xFF472A00)
val SecondaryContainerDark: Color = Color(0xFF663D00)
val OnSecondaryContainerDark: Color = Color(0xFFFFDDAE)
val TertiaryDark: Color = Color(0xFF96D5AE)
val OnTertiaryDark: Color = Color(0xFF003920)
val TertiaryContainerDark: Color = Color(0xFF0D5132)
val OnTertiaryContainerDark: Color = Color(0xFFB2F1CB)
