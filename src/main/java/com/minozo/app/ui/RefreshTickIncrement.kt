/*
 * Raises the refresh counter by one, so anything reading it sees a changed value and recomposes.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

internal class RefreshTickIncrement(
    private val refreshTick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        refreshTick.intValue = refreshTick.intValue + 1
    }
}
