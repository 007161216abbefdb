package com.minozo.app.ui.theme

import androidx.compose.material3.Typography

/** Material 3 type scale; the app keeps its defaults. */
val MinoZoTypography: Typography = Typography()
