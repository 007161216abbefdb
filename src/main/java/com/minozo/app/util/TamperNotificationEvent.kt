/*
 * Holds one tamper event's type, millisecond timestamp and free-text details.
 */
package com.minozo.app.util

data class TamperNotificationEvent(
    val type: String,
    val timestampMillis: Long,
    val details: String
)
