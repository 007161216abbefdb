package com.minozo.app.util

import java.security.SecureRandom

/**
 * Erzeugt einen Wiederherstellungscode.
 * Format: XXXXX-XXXXX (10 Zeichen ohne Verwechslungsgefahr 0/O, 1/I).
 */
object RecoveryCodeGenerator {

    /**
     * There are 31 symbols, and L is left out as well. Ten symbols give 31^10, which is about
     * 8.2e14 possible codes.
     */
    private const val ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"

    fun generate(): String {
        val random = SecureRandom()
        val chars = (1..10).map { ALPHABET[random.nextInt(ALPHABET.length)] }
        val code = chars.joinToString("")
        return "${code.substring(0, 5)}-${code.substring(5, 10)}"
    }
}
