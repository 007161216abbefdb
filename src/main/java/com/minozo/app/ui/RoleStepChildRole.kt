/*
 * Sets the shared role to the literal "CHILD", the exact value RoleStepFinish checks when it picks
 * a default name.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** onClick für die Kind-Rollenkarte. */
internal class RoleStepChildRole(
    private val role: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        role.value = "CHILD"
    }
}
