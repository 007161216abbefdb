/*
 * Click handler that binds one PermissionItem to the shared onRequest callback.
 */
package com.minozo.app.ui

internal class PermissionRequestClick(
    private val onRequest: (PermissionItem) -> Unit,
    private val item: PermissionItem,
) : () -> Unit {
    override fun invoke() {
        onRequest(item)
    }
}
