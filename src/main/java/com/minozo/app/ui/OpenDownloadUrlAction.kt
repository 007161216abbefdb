/*
 * Opens the latest version's download URL in another activity through an ACTION_VIEW intent
 * started from the given context.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.minozo.app.util.AppVersionInfo

internal class OpenDownloadUrlAction(
    private val context: Context,
    private val latestVersion: MutableState<AppVersionInfo?>,
) : () -> Unit {
    override fun invoke() {
        // latestVersion must already hold a value; if it is null, the non-null assertion throws
        // here.
        val url = latestVersion.value!!.downloadUrl
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
