/*
 * Binds the three shared permission states into a single (PermissionItem) -> Unit callback, so
 * each call passes them and the item on to requestWithGuidance.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class GuidanceRequest(
    private val attemptedItemTitle: MutableState<String?>,
    private val justFailedTitle: MutableState<String?>,
    private val pendingGuidance: MutableState<PermissionItem?>,
) : (PermissionItem) -> Unit {
    override fun invoke(item: PermissionItem) {
        requestWithGuidance(attemptedItemTitle, justFailedTitle, pendingGuidance, item)
    }
}
