package com.minozo.app.ui

import androidx.compose.runtime.MutableIntState

import com.minozo.app.MinoZoApp
import com.minozo.app.data.TamperEventEntity

import kotlinx.coroutines.CoroutineScope

private class TamperBruteforceLogger(
    private val app: MinoZoApp,
    private val failedAttempts: MutableIntState,
) : suspend CoroutineScope.() -> Unit {
    /**
     * The count is read when the insert runs, not at construction, so it reflects attempts at that
     * moment; the scope is unused.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        app.database.usageDao().insertTamperEvent(
            TamperEventEntity(
                eventType = "PIN_BRUTEFORCE_SUSPECTED",
                detectedAt = System.currentTimeMillis(),
                detectionSource = "${failedAttempts.intValue} falsche PIN-Eingaben in Folge",
            ),
        )
    }
}
