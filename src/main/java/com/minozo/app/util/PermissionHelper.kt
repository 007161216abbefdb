package com.minozo.app.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

object PermissionHelper {
    /** True when the user allowed this app to read usage statistics ("Nutzungszugriff"). */
    fun hasUsageAccess(context: Context): Boolean {
        val appOps = context.getSystemService(AppOpsManager::class.java) ?: return false
        @Suppress("DEPRECATION") // the replacement needs API 29
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
