package com.minozo.app.util

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Talks to the licence server: licence check and the e-mail PIN reset. */
object LicenseClient {
    /** The system property points a run at another server. */
    private val BASE_URL: String
        get() = System.getProperty("minozo.license.url", "https://license.example/api")

    /** Null when the server gives no readable answer. */
    suspend fun verifyLicense(licenseKey: String): LicenseCheckResult? =
        post("/license/verify", JSONObject().put("license_key", licenseKey))?.let { json ->
            LicenseCheckResult(
                valid = json.optBoolean("valid", false),
                status = json.optStringOrNull("status"),
                graceEndsAtIso = json.optStringOrNull("grace_ends_at"),
                message = json.optString("message", "")
            )
        }

    /** "sent", "no_recipient", or null when the server gives no readable answer. */
    suspend fun requestPinReset(licenseKey: String): String? =
        post("/pin-reset/request", JSONObject().put("license_key", licenseKey))?.optStringOrNull("result")

    suspend fun verifyPinReset(licenseKey: String, code: String): Boolean =
        post("/pin-reset/verify", JSONObject().put("license_key", licenseKey).put("code", code.trim()))
            ?.optBoolean("valid", false) ?: false

    private fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else optString(name)

    // Error statuses, network and JSON failures all end in null.
    private suspend fun post(path: String, body: JSONObject): JSONObject? = withContext(Dispatchers.IO) {
        try {
            val connection = (URL(BASE_URL + path).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 10000
                readTimeout = 10000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } catch (_: Exception) {
            null
        }
    }
}
