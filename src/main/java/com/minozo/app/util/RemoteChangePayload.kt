/*
 * One remote change: pairing id, type name, encoded value, timestamp.
 */
package com.minozo.app.util

data class RemoteChangePayload(
    val pairingId: String,
    val type: String,
    val value: String,
    val timestamp: Long
)
