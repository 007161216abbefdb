/*
 * Function object that maps a PermissionItem to its title.
 */
package com.minozo.app.ui

internal object PermissionTitleOf : (PermissionItem) -> CharSequence {
    override fun invoke(item: PermissionItem): CharSequence = item.title
}
