/*
 * Turns captured per-app limit settings into an entity and upserts it, storing the daily allowance
 * in milliseconds rather than minutes.
 */
package com.minozo.app.ui

import com.minozo.app.data.AppLimitEntity
import com.minozo.app.data.UsageDao

internal class UpsertAppLimitTask(
    private val dao: UsageDao,
    private val pkg: String,
    private val minutes: Int,
    private val alwaysBlocked: Boolean,
    private val label: String,
    private val exempt: Boolean,
) {
    suspend operator fun invoke() {
        // Multiplying by 60_000L makes the product a Long, so 90 minutes gives 5,400,000 and large
        // values don't wrap Int.
        val entity = AppLimitEntity(pkg, minutes * 60_000L, alwaysBlocked, label, exempt)
        dao.upsertLimit(entity)
    }
}
