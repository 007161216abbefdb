/*
 * Fetches the latest app version with an HTTP GET on the IO dispatcher and maps the JSON reply
 * into AppVersionInfo. Any exception along the way gives null.
 */
package com.minozo.app.util

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object VersionClient {
    /** The system property points a run at another server. */
    private val BASE_URL: String
        get() = System.getProperty("minozo.update.url", "https://updates.example/api")

    suspend fun fetchLatestVersion(): AppVersionInfo? = withContext(Dispatchers.IO) {
        try {
            val url = URL("$BASE_URL/app/version")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                // Connecting and reading each give up after 10 seconds.
                connectTimeout = 10000
                readTimeout = 10000
            }

            // HttpURLConnection throws when reading the body of an error status, and the catch
            // below turns that into null.
            val responseText = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(responseText)

            // Missing keys fall back to -1 or empty strings instead of failing.
            AppVersionInfo(
                versionCode = json.optInt("version_code", -1),
                versionName = json.optString("version_name", ""),
                downloadUrl = json.optString("download_url", ""),
                releaseNotes = json.optString("release_notes", "")
            )
        } catch (_: Exception) {
            null
        }
    }
}
