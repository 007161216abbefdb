/*
 * Renders a PIN entry form: a masked numeric field, an optional error message and a confirm
 * button, stacked vertically. The caller owns the PIN text and receives only edits that pass the
 * digit and length check. The button becomes clickable once the PIN reaches four characters.
 */
package com.minozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun PinInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String? = null,
    onConfirm: () -> Unit,
    confirmLabel: String = "Bestätigen",
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Edits that contain a non-digit or exceed eight characters are dropped without calling
        // onValueChange, so typing a ninth digit into "12345678" leaves value unchanged.
        OutlinedTextField(
            value = value,
            onValueChange = { new ->
                if (new.length <= 8 && new.all { it.isDigit() })
                    onValueChange(new)
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            isError = error != null,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
        )
        // The field's error state and this text both depend on error being non-null.
        if (error != null)
            Text(error, color = MaterialTheme.colorScheme.error)

        // Requires at least four characters, so "123" keeps it disabled and "1234" enables it.
        Button(
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth(),
            enabled = value.length >= 4,
        ) { Text(confirmLabel) }
    }
}
