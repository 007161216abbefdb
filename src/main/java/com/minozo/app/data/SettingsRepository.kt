/*
 * Keeps the app's settings, PIN and recovery code hashes, pairing secrets and license state in one
 * EncryptedSharedPreferences file, whose key names and values are encrypted with a MasterKey of
 * scheme AES256_GCM. Each property reads its key with a fixed default when the key is absent. Each
 * setter writes through its own apply(), so memory updates at once and the disk write happens
 * asynchronously. The PIN and recovery code are only stored as a hash and salt pair made by
 * PinHasher, and verifying needs both parts. License validity combines the stored key with a grace
 * deadline compared against the wall clock.
 */
package com.minozo.app.data

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.minozo.app.util.PinHasher

class SettingsRepository(context: Context) {

    /**
     * Declared before prefs because property initializers run in order and create() needs this
     * key.
     */
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Key names are encrypted deterministically with AES256_SIV, so lookups by name still work,
     * while values use AES256_GCM. The file name must stay the same, or every setting, hash and
     * secret reads back as its default.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "minozo_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * A fresh install or cleared storage has no entry, so it reads as not set up.
     */
    var setupComplete: Boolean
        get() = prefs.getBoolean(KEY_SETUP_COMPLETE, false)
        set(value) = prefs.edit().putBoolean(KEY_SETUP_COMPLETE, value).apply()

    /**
     * Falls back to DEFAULT_GLOBAL_LIMIT_MILLIS, which is 7,200,000 ms (two hours), until a value
     * is written.
     */
    var globalDailyLimitMillis: Long
        get() = prefs.getLong(KEY_GLOBAL_LIMIT, DEFAULT_GLOBAL_LIMIT_MILLIS)
        set(value) = prefs.edit().putLong(KEY_GLOBAL_LIMIT, value).apply()

    /**
     * Reads false when never written.
     */
    var instantLockActive: Boolean
        get() = prefs.getBoolean(KEY_INSTANT_LOCK, false)
        set(value) = prefs.edit().putBoolean(KEY_INSTANT_LOCK, value).apply()

    /**
     * Percent with a default of 80. The setter stores any Int as given.
     */
    var warningThresholdPercent: Int
        get() = prefs.getInt(KEY_WARNING_THRESHOLD, 80)
        set(value) = prefs.edit().putInt(KEY_WARNING_THRESHOLD, value).apply()

    /**
     * Reads false until explicitly set to true.
     */
    var protectionAcknowledgedDisabled: Boolean
        get() = prefs.getBoolean(KEY_PROTECTION_ACK_DISABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_PROTECTION_ACK_DISABLED, value).apply()

    /** Zeitstempel des abgeschlossenen Onboardings. 0 = nie. */
    var setupCompletedAtMillis: Long
        get() = prefs.getLong(KEY_SETUP_COMPLETED_AT, 0L)
        set(value) = prefs.edit().putLong(KEY_SETUP_COMPLETED_AT, value).apply()

    // ─── Rollen ──────────────────────────────────────────────────────────────

    /** Rolle des aktuellen Geräts / der Nutzerin. Default: CHILD. */
    var userRole: String
        get() = prefs.getString(KEY_USER_ROLE, "CHILD") ?: "CHILD"
        set(value) = prefs.edit().putString(KEY_USER_ROLE, value).apply()

    /** Anzeigename der Nutzerin. */
    var displayName: String
        get() = prefs.getString(KEY_DISPLAY_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_DISPLAY_NAME, value).apply()

    /** Durchschnittliche tägliche Nutzungsdauer (ms). 0 = nicht hinterlegt. */
    var baselineDailyAverageMillis: Long
        get() = prefs.getLong(KEY_BASELINE_DAILY_AVG, 0L)
        set(value) = prefs.edit().putLong(KEY_BASELINE_DAILY_AVG, value).apply()

    // ─── Belohnungsregeln ────────────────────────────────────────────────────

    /** Wochenziel in Prozent für Wochen-Belohnungen. */
    var weeklySavingsTargetPercent: Int
        get() = prefs.getInt(KEY_WEEKLY_TARGET_PERCENT, 20)
        set(value) = prefs.edit().putInt(KEY_WEEKLY_TARGET_PERCENT, value).apply()

    /**
     * Has the same 20 percent default as the weekly target, but is stored under its own key.
     */
    var monthlySavingsTargetPercent: Int
        get() = prefs.getInt(KEY_MONTHLY_TARGET_PERCENT, 20)
        set(value) = prefs.edit().putInt(KEY_MONTHLY_TARGET_PERCENT, value).apply()

    /**
     * Defaults to 50 points per week, against 300 points per month for the monthly reward below.
     */
    var weeklyRewardPoints: Int
        get() = prefs.getInt(KEY_WEEKLY_REWARD_POINTS, 50)
        set(value) = prefs.edit().putInt(KEY_WEEKLY_REWARD_POINTS, value).apply()

    var monthlyRewardPoints: Int
        get() = prefs.getInt(KEY_MONTHLY_REWARD_POINTS, 300)
        set(value) = prefs.edit().putInt(KEY_MONTHLY_REWARD_POINTS, value).apply()

    /** Markierung, wann zuletzt eine Wochen-Belohnung vergeben wurde. */
    var lastWeeklyRewardWeekKey: String?
        get() = prefs.getString(KEY_LAST_WEEKLY_REWARD, null)
        set(value) = prefs.edit().putString(KEY_LAST_WEEKLY_REWARD, value).apply()

    /**
     * Stays null until a month key is first written.
     */
    var lastMonthlyRewardMonthKey: String?
        get() = prefs.getString(KEY_LAST_MONTHLY_REWARD, null)
        set(value) = prefs.edit().putString(KEY_LAST_MONTHLY_REWARD, value).apply()

    /**
     * Hash and salt go into one editor with one apply(), so both keys change together. Setting a
     * new PIN replaces the old pair.
     */
    fun setPin(pin: String) {
        val (hash, salt) = PinHasher.hash(pin)
        prefs.edit()
            .putString(KEY_PIN_HASH, hash)
            .putString(KEY_PIN_SALT, salt)
            .apply()
    }

    /**
     * Checks the hash key alone. verifyPin also needs the salt to be present.
     */
    fun hasPin(): Boolean = prefs.contains(KEY_PIN_HASH)

    fun verifyPin(pin: String): Boolean {
        // Returns false when either part of the pair is absent, so an unset PIN never verifies.
        val hash = prefs.getString(KEY_PIN_HASH, null) ?: return false
        val salt = prefs.getString(KEY_PIN_SALT, null) ?: return false
        return PinHasher.verify(pin, hash, salt)
    }

    /**
     * Hashed the same way as the PIN but under separate keys, so the PIN and the recovery code are
     * stored and checked independently.
     */
    fun setRecoveryCode(code: String) {
        val (hash, salt) = PinHasher.hash(code)
        prefs.edit()
            .putString(KEY_RECOVERY_HASH, hash)
            .putString(KEY_RECOVERY_SALT, salt)
            .apply()
    }

    fun hasRecoveryCode(): Boolean = prefs.contains(KEY_RECOVERY_HASH)

    fun verifyRecoveryCode(code: String): Boolean {
        val hash = prefs.getString(KEY_RECOVERY_HASH, null) ?: return false
        val salt = prefs.getString(KEY_RECOVERY_SALT, null) ?: return false
        // The input is trimmed and upper-cased before checking, so " ab12-cd " is verified as
        // "AB12-CD". Surrounding spaces and letter case typed by the user do not change the
        // result.
        return PinHasher.verify(code.trim().uppercase(), hash, salt)
    }

    // ─── Pairing Shared Secrets ──────────────────────────────────────────────

    fun setPairingSecret(pairingId: String, secretBase64: String) {
        // Each pairing gets its own key made of the prefix plus the id, so id "p1" is stored under
        // "pairing_secret_p1". Writing again for the same id overwrites the old secret.
        prefs.edit().putString(KEY_PAIRING_SECRET_PREFIX + pairingId, secretBase64).apply()
    }

    /**
     * Null when no secret was stored for this id or it has been removed.
     */
    fun getPairingSecret(pairingId: String): String? =
        prefs.getString(KEY_PAIRING_SECRET_PREFIX + pairingId, null)

    fun removePairingSecret(pairingId: String) {
        prefs.edit().remove(KEY_PAIRING_SECRET_PREFIX + pairingId).apply()
    }

    // ─── Lizenz & Aktivierung ───────────────────────────────────────────────
    fun getLicenseKey(): String = prefs.getString(KEY_LICENSE_KEY, "") ?: ""
    /**
     * The license getters fall back to an empty string or 0 when nothing is stored.
     */
    fun setLicenseKey(value: String) = prefs.edit().putString(KEY_LICENSE_KEY, value).apply()

    /**
     * Epoch milliseconds. The default of 0 makes isLicenseEffectivelyValid false at any current
     * time.
     */
    fun getLicenseGraceEndsAtMillis(): Long = prefs.getLong(KEY_LICENSE_GRACE_ENDS_AT, 0L)
    fun setLicenseGraceEndsAtMillis(value: Long) = prefs.edit().putLong(KEY_LICENSE_GRACE_ENDS_AT, value).apply()

    /**
     * Stored text only. Nothing in this class reads it when deciding validity.
     */
    fun getLicenseLastStatus(): String = prefs.getString(KEY_LICENSE_LAST_STATUS, "") ?: ""
    fun setLicenseLastStatus(value: String) = prefs.edit().putString(KEY_LICENSE_LAST_STATUS, value).apply()

    /** Lizenzschlüssel gesetzt und Grace-Ende noch nicht überschritten. */
    fun isLicenseEffectivelyValid(): Boolean {
        // When LICENSE_ENFORCEMENT_ENABLED is false, every call reports valid without reading the
        // stored key.
        if (!LICENSE_ENFORCEMENT_ENABLED) return true
        // Needs a non-blank key and a current time at or before the grace end. With a grace end of
        // 1,000,000, a current time of 1,000,000 is still valid, and 1,000,001 is not.
        return getLicenseKey().isNotBlank() && System.currentTimeMillis() <= getLicenseGraceEndsAtMillis()
    }

    companion object {
        const val DEFAULT_GLOBAL_LIMIT_MILLIS = 2L * 60L * 60L * 1000L // 2 hours

        /** Schalter für die Lizenzprüfung. */
        const val LICENSE_ENFORCEMENT_ENABLED = true
        /**
         * These strings are the names stored in the encrypted file. Renaming one leaves the old
         * value unreachable, and its getter returns the default.
         */
        private const val KEY_PAIRING_SECRET_PREFIX = "pairing_secret_"
        private const val KEY_LICENSE_KEY = "license_key"
        private const val KEY_LICENSE_GRACE_ENDS_AT = "license_grace_ends_at"
        private const val KEY_LICENSE_LAST_STATUS = "license_last_status"

        private const val KEY_SETUP_COMPLETE = "setup_complete"
        private const val KEY_GLOBAL_LIMIT = "global_daily_limit_millis"
        private const val KEY_INSTANT_LOCK = "instant_lock_active"
        private const val KEY_WARNING_THRESHOLD = "warning_threshold_percent"
        private const val KEY_PROTECTION_ACK_DISABLED = "protection_ack_disabled"
        private const val KEY_PIN_HASH = "pin_hash"
        private const val KEY_PIN_SALT = "pin_salt"
        private const val KEY_RECOVERY_HASH = "recovery_code_hash"
        private const val KEY_RECOVERY_SALT = "recovery_code_salt"
        private const val KEY_SETUP_COMPLETED_AT = "setup_completed_at"
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_DISPLAY_NAME = "display_name"
        private const val KEY_BASELINE_DAILY_AVG = "baseline_daily_avg_millis"
        private const val KEY_WEEKLY_TARGET_PERCENT = "weekly_target_percent"
        private const val KEY_MONTHLY_TARGET_PERCENT = "monthly_target_percent"
        private const val KEY_WEEKLY_REWARD_POINTS = "weekly_reward_points"
        private const val KEY_MONTHLY_REWARD_POINTS = "monthly_reward_points"
        private const val KEY_LAST_WEEKLY_REWARD = "last_weekly_reward_week_key"
        private const val KEY_LAST_MONTHLY_REWARD = "last_monthly_reward_month_key"
    }
}
