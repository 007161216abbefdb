/*
 * Sets the shared role to "PARENT"; RoleStepFinish gives every role other than "CHILD" the parent
 * default name.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** onClick für die Eltern-Rollenkarte. */
internal class RoleStepParentRole(
    private val role: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        role.value = "PARENT"
    }
}
