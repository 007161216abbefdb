/*
 * Click handler that launches DenyRedemptionCoroutine in the supplied scope; invoke returns at
 * once and the denial runs as a child job of that scope.
 */
package com.minozo.app.ui

import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardRedemptionEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DenyRedemptionClick(
    private val scope: CoroutineScope,
    private val rewardDao: RewardDao,
    private val redemption: RewardRedemptionEntity,
) : () -> Unit {
    override fun invoke() {
        scope.launch { DenyRedemptionCoroutine(rewardDao, redemption).invoke() }
    }
}
