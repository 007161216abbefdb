/*
 * Inserts one tamper event into the app database through the usage DAO. The event records how many
 * wrong PIN entries came in a row, read from the shared counter at the moment of the call.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

import com.minozo.app.MinoZoApp
import com.minozo.app.data.TamperEventEntity

import kotlinx.coroutines.CoroutineScope

internal class TamperBruteforceLogger(
    private val app: MinoZoApp,
    private val failedAttempts: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        app.database.usageDao().insertTamperEvent(
            TamperEventEntity(
                type = "PIN_BRUTEFORCE_SUSPECTED",
                timestamp = System.currentTimeMillis(),
                details = "${failedAttempts.intValue} falsche PIN-Eingaben in Folge",
            ),
        )
    }
}
