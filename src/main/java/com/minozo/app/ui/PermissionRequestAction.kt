/*
 * Action bound to one PermissionItem and the shared guidance state.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

// Clears the pending guidance, then runs the item's own request.
internal class PermissionRequestAction(
    private val item: PermissionItem,
    private val pendingGuidance: MutableState<PermissionItem?>,
) : () -> Unit {
    override fun invoke() {
        // The guidance is cleared before request() so that it is gone even if the request throws.
        pendingGuidance.value = null
        item.request()
    }
}
