/*
 * Copies each edit of the name field into shared state unchanged; blank input is handled only when
 * RoleStepFinish saves.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** onValueChange-Callback des Namensfelds. */
internal class RoleStepNameChanged(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        name.value = value
    }
}
