/*
 * Composable label that reads as continue only when every required permission is granted, and
 * otherwise names the requirement.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label of the continue button on the permissions step.
internal class AllRequiredLabel(
    private val allRequiredGranted: Boolean,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // The RowScope parameter lets it serve as a Button content lambda.
        Text(
            text = if (allRequiredGranted) "Weiter" else "Alle Pflichtberechtigungen (*) erforderlich",
        )
    }
}
