/*
 * Builds and posts the app's notifications: a silent ongoing status notice, a replaceable warning,
 * sticky tamper and license alerts, and an update notice. Every posted kind has its own fixed ID,
 * so posting again replaces the earlier notice of that kind, and each clear method cancels by that
 * ID. The status notification is only built and returned, so its caller decides where it is shown.
 * Tapping the status, tamper, license or update notice opens MainActivity through an immutable
 * PendingIntent.
 */
package com.minozo.app.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.minozo.app.MainActivity
import com.minozo.app.R

object NotificationHelper {

    /**
     * Four distinct IDs, one per kind; calling notify with an ID that is already showing replaces
     * that notification instead of adding another.
     */
    private const val ID_WARNING = 2001
    private const val ID_TAMPER = 3001
    private const val ID_LICENSE = 3002
    private const val ID_UPDATE = 4001

    /**
     * From Android 8 on, the channel's importance governs, not PRIORITY_MIN, and the channel id
     * must match a registered channel. Request code 0 with an equal Intent makes every method here
     * share one PendingIntent.
     */
    fun buildMonitorNotification(context: Context): Notification =
        NotificationCompat.Builder(context, "monitor_channel")
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("Nutzungsüberwachung ist aktiv.")
            .setSmallIcon(android.R.drawable.ic_menu_recent_history)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()

    /**
     * No content intent is set, so tapping opens nothing; each new warning overwrites the previous
     * one because all use ID_WARNING.
     */
    fun showWarning(context: Context, title: String, message: String) {
        val notification = NotificationCompat.Builder(context, "warning_channel")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(ID_WARNING, notification)
    }

    fun showTamperAlert(context: Context, message: String) {
        // Ongoing, so the user cannot swipe it away; it stays until clearTamperAlert cancels
        // ID_TAMPER.
        val notification = NotificationCompat.Builder(context, "tamper_channel")
            .setContentTitle("Zeitwächter: Schutz beeinträchtigt")
            .setContentText(message)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
        NotificationManagerCompat.from(context).notify(ID_TAMPER, notification)
    }

    fun clearTamperAlert(context: Context) {
        NotificationManagerCompat.from(context).cancel(ID_TAMPER)
    }

    fun showLicenseAlert(context: Context, message: String) {
        // Reuses the tamper channel but posts under ID_LICENSE, so license and tamper alerts can
        // show side by side and are cleared separately.
        val notification = NotificationCompat.Builder(context, "tamper_channel")
            .setContentTitle("Zeitwächter: Lizenz")
            .setContentText(message)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
        NotificationManagerCompat.from(context).notify(ID_LICENSE, notification)
    }

    fun clearLicenseAlert(context: Context) {
        NotificationManagerCompat.from(context).cancel(ID_LICENSE)
    }

    fun showUpdateAvailable(context: Context, versionName: String) {
        // Auto-cancel removes it once tapped, and a newer version name replaces it under
        // ID_UPDATE.
        val notification = NotificationCompat.Builder(context, "warning_channel")
            .setContentTitle("Zeitwächter-Update verfügbar")
            .setContentText("Version $versionName ist verfügbar – Details in den Einstellungen.")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
        NotificationManagerCompat.from(context).notify(ID_UPDATE, notification)
    }

    fun clearUpdateAvailable(context: Context) {
        NotificationManagerCompat.from(context).cancel(ID_UPDATE)
    }
}
