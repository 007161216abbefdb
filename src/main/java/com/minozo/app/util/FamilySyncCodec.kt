/*
 * Serializes a FamilySyncPayload into one pipe-separated text line and parses it back; decode
 * returns null for anything that is not exactly the tagged nine-field shape encode produces.
 */
package com.minozo.app.util

/** Encodes a family member's usage snapshot as a pipe-separated line and decodes it back. */
object FamilySyncCodec {
    private const val PREFIX = "ZW1"
    private const val FIELD_COUNT = 9

    fun encode(payload: FamilySyncPayload): String {
        // Pipes in the name become spaces so they cannot shift the field count; a blank name falls
        // back to a fixed label.
        val safeName = payload.displayName
            .replace("|", " ")
            .ifBlank { "Familienmitglied" }

        return listOf(
            PREFIX,
            payload.role,
            safeName,
            payload.dateKey,
            payload.todayUsageMillis,
            payload.weeklyUsageMillis,
            payload.weeklyTargetPercent,
            if (payload.weeklyAchieved) "1" else "0",
            payload.pointsBalance
        ).joinToString(separator = "|")
    }

    fun decode(text: String): FamilySyncPayload? {
        val parts = text.trim().split("|")
        // A line with eight or ten fields, or a first field other than PREFIX, yields null before
        // any number is parsed.
        if (parts.size != FIELD_COUNT || parts[0] != PREFIX) return null
        return try {
            FamilySyncPayload(
                role = parts[1],
                displayName = parts[2],
                dateKey = parts[3],
                todayUsageMillis = parts[4].toLong(),
                weeklyUsageMillis = parts[5].toLong(),
                weeklyTargetPercent = parts[6].toInt(),
                weeklyAchieved = parts[7] == "1",
                pointsBalance = parts[8].toInt()
            )
        } catch (_: NumberFormatException) {
            null
        }
    }
}
