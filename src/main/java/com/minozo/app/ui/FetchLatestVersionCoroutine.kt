/*
 * Fetches the latest app version, then updates the shared state: the checking flag is cleared, and
 * either the error flag or latestVersion is set.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.util.AppVersionInfo
import com.minozo.app.util.VersionClient

internal class FetchLatestVersionCoroutine(
    private val versionChecking: MutableState<Boolean>,
    private val versionCheckError: MutableState<Boolean>,
    private val latestVersion: MutableState<AppVersionInfo?>,
) {
    suspend operator fun invoke() {
        val result = VersionClient.fetchLatestVersion()
        // The flag is cleared on both outcomes; a null result sets only the error flag and leaves
        // latestVersion unchanged.
        versionChecking.value = false
        if (result == null) {
            versionCheckError.value = true
        } else {
            latestVersion.value = result
        }
    }
}
