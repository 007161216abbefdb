package com.minozo.app.service

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.minozo.app.MinoZoApp
import com.minozo.app.data.TamperEventEntity
import kotlinx.coroutines.runBlocking

class DeviceAdminReceiverImpl : DeviceAdminReceiver() {

    override fun onDisableRequested(context: Context, intent: Intent): CharSequence {
        logTamperEvent(context, "DEVICE_ADMIN_DISABLE_REQUESTED")
        // The returned text appears in the system confirmation dialog shown before device admin is
        // turned off.
        return "Wird der Geräteadministrator deaktiviert, kann Zeitwächter deinstalliert werden. " +
                "Bitte nur mit Eltern-PIN fortfahren."
    }

    override fun onDisabled(context: Context, intent: Intent) {
        logTamperEvent(context, "DEVICE_ADMIN_DISABLED")
    }

    override fun onEnabled(context: Context, intent: Intent) {
        logTamperEvent(context, "DEVICE_ADMIN_ENABLED")
    }

    private fun logTamperEvent(context: Context, type: String) {
        val app = context.applicationContext as MinoZoApp
        // The insert is a suspend call and broadcast callbacks run on the main thread, so a
        // separate thread blocks on it. The callback can return before the row is written.
        Thread {
            runBlocking {
                app.database.usageDao().insertTamperEvent(
                    TamperEventEntity(type = type, timestamp = System.currentTimeMillis())
                )
            }
        }.start()
    }
}
