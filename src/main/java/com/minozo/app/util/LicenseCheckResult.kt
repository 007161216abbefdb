/*
 * Holds one license check's outcome: validity, optional status and grace end, and a message.
 */
package com.minozo.app.util

data class LicenseCheckResult(
    val valid: Boolean,
    val status: String?,
    val graceEndsAtIso: String?,
    val message: String
)
