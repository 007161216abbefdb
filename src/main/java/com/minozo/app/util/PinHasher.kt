/*
 * Derives PBKDF2-HMAC-SHA256 hashes from PINs with a random 16-byte salt, and checks a PIN by
 * rehashing it with the stored salt and comparing.
 */
package com.minozo.app.util

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Hasht die PIN mit PBKDF2.
 */
object PinHasher {

    private const val ITERATIONS = 120_000
    /**
     * In bits, so the derived key is 32 bytes.
     */
    private const val KEY_LENGTH = 256

    /**
     * Returns the hash and salt, both Base64; the default salt is new on each call, so callers
     * must store it to verify later.
     */
    fun hash(pin: String, salt: String = generateSalt()): Pair<String, String> {
        val saltBytes = Base64.decode(salt, Base64.NO_WRAP)
        val spec = PBEKeySpec(pin.toCharArray(), saltBytes, ITERATIONS, KEY_LENGTH)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val hashed = factory.generateSecret(spec).encoded
        return Base64.encodeToString(hashed, Base64.NO_WRAP) to salt
    }

    fun verify(pin: String, expectedHash: String, salt: String): Boolean {
        val (candidate, _) = hash(pin, salt)
        return constantTimeEquals(candidate, expectedHash)
    }

    private fun generateSalt(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Vergleicht immer die volle Eingabelänge, damit die Laufzeit der
     * Prüfung nicht davon abhängt, wo ein Fehlzeichen sitzt.
     */
    private fun constantTimeEquals(a: String, b: String): Boolean {
        // A hash from hash() is 32 bytes, giving 44 Base64 characters, so only a differently
        // formed stored value fails here.
        if (a.length != b.length) return false
        var diff = 0
        for (i in a.indices) diff = diff or (a[i].code xor b[i].code)
        return diff == 0
    }
}
