/*
 * Builds and parses pipe-delimited pairing codes and change messages signed with HMAC-SHA256. A
 * pairing code carries a random pairing id and a base64 secret, which both sides keep.
 * encodeChange signs the canonical field string with that secret and appends the signature.
 * decodeAndVerifyChange splits the text and looks up the secret by pairing id. It then recomputes
 * the signature over the same canonical fields, compares it with the received one, and checks that
 * the timestamp is fresh.
 */
package com.minozo.app.util

import android.util.Base64
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Codec for JSON-free pairing and signed remote-change payloads.
 * Change payload format: ZWC1|pairingId|type|value|timestamp|signature
 */
object RemoteControlCodec {
    private const val PAIR_PREFIX = "ZWP1"
    private const val CHANGE_PREFIX = "ZWC1"
    /**
     * 15 minutes is 900,000 ms, the oldest a change timestamp may be.
     */
    private const val MAX_CODE_AGE_MILLIS = 15 * 60 * 1000L
    /**
     * Timestamps up to 120,000 ms ahead of the local clock are still accepted.
     */
    private const val MAX_CLOCK_SKEW_MILLIS = 2 * 60 * 1000L

    fun generatePairingId(): String = UUID.randomUUID().toString()

    fun generateSecret(): String {
        // 32 random bytes encode to a 44-character base64 string with NO_WRAP.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun encodePairing(payload: PairingPayload): String =
        "$PAIR_PREFIX|${payload.pairingId}|${payload.secretBase64}"

    fun decodePairing(text: String): PairingPayload? {
        val parts = text.trim().split("|")
        // Exactly three fields are required, so a stray extra pipe makes the result null.
        if (parts.size != 3 || parts[0] != PAIR_PREFIX) return null
        return PairingPayload(parts[1], parts[2])
    }

    /**
     * encodeChange and the verifier must both build this string in the same field order, and the
     * prefix is part of what gets signed.
     */
    private fun canonical(pairingId: String, type: String, value: String, timestamp: Long): String =
        "$CHANGE_PREFIX|$pairingId|$type|$value|$timestamp"

    private fun hmac(secretBase64: String, message: String): String {
        val key = Base64.decode(secretBase64, Base64.NO_WRAP)
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        val digest = mac.doFinal(message.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    fun encodeChange(
        pairingId: String,
        type: String,
        value: String,
        secretBase64: String
    ): String {
        // The timestamp comes from the sender's clock, so verification depends on both clocks
        // agreeing within the skew limit.
        val ts = System.currentTimeMillis()
        val messageToSign = canonical(pairingId, type, value, ts)
        val signature = hmac(secretBase64, messageToSign)
        return "$messageToSign|$signature"
    }

    /**
     * Validates signature and timestamp freshness (rejects replays outside window).
     */
    suspend fun decodeAndVerifyChange(
        text: String,
        secretLookup: suspend (String) -> String?
    ): RemoteChangePayload? {
        val parts = text.trim().split("|")
        if (parts.size != 6 || parts[0] != CHANGE_PREFIX) return null
        val pairingId = parts[1]
        val type = parts[2]
        val value = parts[3]
        // A non-numeric timestamp returns null before any secret lookup happens.
        val timestamp = parts[4].toLongOrNull() ?: return null
        val signature = parts[5]
        val secret = secretLookup(pairingId) ?: return null
        val expected = hmac(secret, canonical(pairingId, type, value, timestamp))
        // The signature is checked before freshness, so an age check only ever runs on
        // authenticated fields.
        if (!constantTimeEquals(expected, signature)) return null
        val age = System.currentTimeMillis() - timestamp
        // An age of 960,000 ms exceeds 900,000 and is rejected, while a timestamp 60 s ahead gives
        // -60,000 and passes. A timestamp 3 minutes ahead gives -180,000, which is below -120,000
        // and is rejected.
        if (age < -MAX_CLOCK_SKEW_MILLIS || age > MAX_CODE_AGE_MILLIS) return null
        return RemoteChangePayload(pairingId, type, value, timestamp)
    }

    /**
     * XOR differences are ORed over every character, so the loop does not stop at the first
     * mismatch. Only a difference in length returns early.
     */
    private fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var result = 0
        for (i in a.indices) {
            result = result or (a[i].code xor b[i].code)
        }
        return result == 0
    }
}
