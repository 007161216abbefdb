package com.minozo.app

import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DeviceAdminReceiver
import android.app.usage.UsageStatsManager
import android.content.Intent
import androidx.work.WorkManager
import com.minozo.app.data.AppUsageEntity
import com.minozo.app.service.DeviceAdminReceiverImpl
import com.minozo.app.service.UsageMonitorService
import com.minozo.app.service.WatchdogWorker
import com.minozo.app.util.DateUtil
import com.minozo.start.screenTexts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

class BackgroundTest : AppTest() {
    private val minute = 60_000L
    private val notificationManager: NotificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    private fun posted(channel: String): List<String> = shadowOf(notificationManager).allNotifications
        .filter { it.channelId == channel }
        .map { it.extras.getString(Notification.EXTRA_TEXT).orEmpty() }

    private fun runWatchdog() {
        WatchdogWorker.scheduleImmediate(app)
        compose.waitUntil(5_000) {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("watchdog_immediate").get().all { it.state.isFinished }
        }
    }

    @Test fun theMonitorRecordsTodaysUsePerAppAndWarnsOnceAtTheWarningPercent() {
        setUp("CHILD")
        app.settings.globalDailyLimitMillis = 60 * minute
        val now = System.currentTimeMillis()
        listOf("com.example.chat" to 10L, "com.example.video" to 40L, app.packageName to 30L).forEach { (pkg, minutes) ->
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1_000).setLastTimeStamp(now)
                    .setTotalTimeInForeground(minutes * minute).build()
            )
        }
        val service = Robolectric.buildService(UsageMonitorService::class.java).create().get()
        compose.waitUntil(5_000) { posted("warning_channel").isNotEmpty() }
        assertEquals(listOf("Heute genutzt: 50 Min. von 1 Std. 0 Min."), posted("warning_channel"))
        notificationManager.cancelAll()
        runBlocking { service.recordUsage() }
        assertEquals(emptyList<String>(), posted("warning_channel"))
        service.onDestroy()

        launch()
        see("com.example.chat")
        assertEquals(listOf("com.example.video", "com.example.chat"), compose.screenTexts().filter { it.startsWith("com.example.") })
        gone(app.packageName)
    }

    @Test fun theWatchdogRestartsTheMonitorOnASetUpChildOnly() {
        setUp("PARENT")
        runWatchdog()
        assertNull(shadowOf(app).nextStartedService)
        app.settings.userRole = "CHILD"
        runWatchdog()
        assertEquals(UsageMonitorService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test fun aDeviceAdminDisableBecomesOneTamperAlert() {
        setUp("CHILD")
        DeviceAdminReceiverImpl().onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED))
        compose.waitUntil(5_000) { query { usageDao().getUnnotifiedTamperEvents() }.isNotEmpty() }
        runWatchdog()
        assertEquals(listOf("Geräteadministrator deaktiviert"), posted("tamper_channel"))
        notificationManager.cancelAll()
        runWatchdog()
        assertEquals(emptyList<String>(), posted("tamper_channel"))
    }

    @Test fun aReachedWeeklyGoalCreditsItsPointsOncePerWeek() {
        setUp("PARENT")
        with(app.settings) {
            baselineDailyAverageMillis = 60 * minute
            lastMonthlyRewardMonthKey = DateUtil.monthKey()
        }
        seed { usageDao().upsertUsage(AppUsageEntity("com.example.video", DateUtil.todayKey(), 30 * minute, 0)) }
        launch()
        see("Ziel aktuell erreicht ✓"); see("50 Punkte verdient")
        scenario.close()
        launch()
        see("Punkte verdient"); see("50 Punkte verdient")
        assertEquals(50, query { rewardDao().getPointsBalance() })
        assertEquals(DateUtil.isoWeekKey(), app.settings.lastWeeklyRewardWeekKey)
    }
}
