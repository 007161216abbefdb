/*
 * Pairs a pairing id with a secret held as Base64 text.
 */
package com.minozo.app.util

data class PairingPayload(val pairingId: String, val secretBase64: String)
