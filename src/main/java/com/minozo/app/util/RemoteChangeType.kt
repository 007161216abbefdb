/*
 * Type names matched by RemoteChangeApplier; a payload type not listed here is ignored and yields
 * null.
 */
package com.minozo.app.util

object RemoteChangeType {
    const val DAILY_LIMIT = "DAILY_LIMIT"
    const val WARNING_PERCENT = "WARNING_PERCENT"
    const val INSTANT_LOCK = "INSTANT_LOCK"
    const val WEEKLY_GOAL = "WEEKLY_GOAL"
    const val MONTHLY_GOAL = "MONTHLY_GOAL"
    const val ADD_REWARD = "ADD_REWARD"
    const val ADD_CHORE = "ADD_CHORE"
}
