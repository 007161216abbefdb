/*
 * Composable that renders a given recovery code as one large headline inside a column; it keeps no
 * state and shows exactly the string passed in.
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

/**
 * Der eigentliche Recovery-Code, gross und zentriert dargestellt.
 */
@Composable
internal fun ColumnScope.RecoveryCodeText(newCode: String) {
    // Padding comes before fillMaxWidth, so the text takes the full width left inside a 16dp inset
    // on each side and is centered there.
    Text(
        text = newCode,
        style = MaterialTheme.typography.headlineSmall,
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        textAlign = TextAlign.Center
    )
}
