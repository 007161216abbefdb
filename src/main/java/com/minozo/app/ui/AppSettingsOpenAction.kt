/*
 * Opens the system app-details settings screen for this app's own package.
 */
package com.minozo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class AppSettingsOpenAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The package: scheme URI selects which app's details page is shown.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }
}
