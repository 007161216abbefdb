package com.minozo.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import androidx.work.Configuration
import com.minozo.app.data.AppDatabase
import com.minozo.app.data.SettingsRepository

/**
 * The database and the settings are created on first use, so nothing touches the keystore before
 * a caller needs a setting. WorkManager starts on demand through [Configuration.Provider].
 */
class MinoZoApp : Application(), Configuration.Provider {
    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }
    val settings: SettingsRepository by lazy { SettingsRepository(this) }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        NotificationManagerCompat.from(this).createNotificationChannels(
            listOf(
                NotificationChannel("monitor_channel", "Überwachung", NotificationManager.IMPORTANCE_MIN),
                NotificationChannel("warning_channel", "Warnungen", NotificationManager.IMPORTANCE_HIGH),
                NotificationChannel("tamper_channel", "Schutz", NotificationManager.IMPORTANCE_HIGH),
            )
        )
    }
}
