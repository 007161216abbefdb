/*
 * Click handler that starts a version check by raising the checking flag and clearing any earlier
 * error, then launching FetchLatestVersionCoroutine in the supplied scope, which clears the
 * checking flag when the fetch returns.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.util.AppVersionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FetchLatestVersionClick(
    private val scope: CoroutineScope,
    private val versionChecking: MutableState<Boolean>,
    private val versionCheckError: MutableState<Boolean>,
    private val latestVersion: MutableState<AppVersionInfo?>,
) : () -> Unit {
    override fun invoke() {
        // Both flags are set before launch, so they already hold the new values when invoke
        // returns.
        versionChecking.value = true
        versionCheckError.value = false
        scope.launch {
            FetchLatestVersionCoroutine(versionChecking, versionCheckError, latestVersion).invoke()
        }
    }
}
