/*
 * Sets the shared add-reward flag to true. Calling it again leaves the flag true.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState

internal class ShowAddRewardAction(
    private val showAddReward: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showAddReward.value = true
    }
}
