/*
 * Shows the recovery code as one headline-sized, centered text. The ColumnScope receiver only lets
 * this fit a column content slot; the body never uses it.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Groß und zentriert dargestellter Wiederherstellungscode. */
internal class RecoveryCodeStepLabel(
    private val code: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Padding comes before fillMaxWidth, so the text takes the full width minus 24 dp on each
        // side, and the code is centered in that span.
        Text(
            text = code,
            style = MaterialTheme.typography.headlineMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
        )
    }
}
