/*
 * One row of the setup's permissions step, and the start of its request: guidance first, then the
 * system page that grants it.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

/** [granted] is read when the list is built; [request] opens what grants the permission. */
data class PermissionItem(
    val title: String,
    val granted: Boolean,
    val required: Boolean,
    val request: () -> Unit,
)

/**
 * Remembers the attempted item, clears an earlier failure and shows the item's guidance; the
 * guidance's button then runs the request (PermissionRequestAction).
 */
internal fun requestWithGuidance(
    attemptedItemTitle: MutableState<String?>,
    justFailedTitle: MutableState<String?>,
    pendingGuidance: MutableState<PermissionItem?>,
    item: PermissionItem,
) {
    attemptedItemTitle.value = item.title
    justFailedTitle.value = null
    pendingGuidance.value = item
}
