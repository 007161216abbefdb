/*
 * Builds a delete handler for one limit; the removal runs in a coroutine on the given scope, keyed
 * by package name.
 */
package com.minozo.app.ui

import com.minozo.app.data.AppLimitEntity
import com.minozo.app.data.UsageDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Ein App-Limit löschen. */
fun DeleteAppLimitAction(
    scope: CoroutineScope,
    dao: UsageDao,
    limit: AppLimitEntity,
): () -> Unit {
    return { scope.launch { dao.deleteLimit(limit.packageName) } }
}
