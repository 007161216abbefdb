/*
 * Exercises the code that runs without the user: UsageMonitorService, WatchdogWorker and
 * DeviceAdminReceiverImpl, plus the weekly reward that is credited when the app launches. Usage is
 * fed in through Robolectric's shadow UsageStatsManager. Notifications are read back per channel
 * from the shadow NotificationManager. The watchdog runs as immediate unique work on the
 * synchronous WorkManager that AppTest installs. Each test first sets settings and database rows,
 * then starts the service or worker, and then checks notifications, the keyguard, started services
 * or stored settings.
 */
package com.minozo.app

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import androidx.work.WorkManager
import com.minozo.app.data.AppLimitEntity
import com.minozo.app.data.AppUsageEntity
import com.minozo.app.service.DeviceAdminReceiverImpl
import com.minozo.app.service.UsageMonitorService
import com.minozo.app.service.WatchdogWorker
import com.minozo.app.util.DateUtil
import com.minozo.start.screenTexts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

class BackgroundTest : AppTest() {
    private val minute = 60_000L
    private val notificationManager: NotificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Returns the texts of every notification posted so far on [channel]. A notification without
     * EXTRA_TEXT becomes an empty string, so it still counts in the list.
     */
    private fun posted(channel: String): List<String> = shadowOf(notificationManager).allNotifications
        .filter { it.channelId == channel }
        .map { it.extras.getString(Notification.EXTRA_TEXT).orEmpty() }

    private val usageStats get() = shadowOf(app.getSystemService(UsageStatsManager::class.java))

    /** Today's foreground time of [pkg], as the system reports it. */
    private fun used(pkg: String, minutes: Long) {
        val now = System.currentTimeMillis()
        // Reports [minutes] as one stats entry spanning only the last second, so the foreground
        // total carries the usage, not the interval length. For example, 25 becomes 25 × 60,000 =
        // 1,500,000 ms.
        usageStats.addUsageStats(
            UsageStatsManager.INTERVAL_BEST,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1_000).setLastTimeStamp(now)
                .setTotalTimeInForeground(minutes * minute).build()
        )
    }

    private fun runWatchdog() {
        WatchdogWorker.scheduleImmediate(app)
        // scheduleImmediate only enqueues the work, so this polls the unique work
        // "watchdog_immediate" until every work info under it is finished. The checks after
        // runWatchdog then see the worker's effects.
        compose.waitUntil(5_000) {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("watchdog_immediate").get().all { it.state.isFinished }
        }
    }

    @Test fun theMonitorRecordsTodaysUsePerAppAndWarnsOnceAtTheWarningPercent() {
        setUp("CHILD")
        app.settings.globalDailyLimitMillis = 60 * minute
        used("com.example.chat", 10); used("com.example.video", 40); used(app.packageName, 30)
        val service = Robolectric.buildService(UsageMonitorService::class.java).create().get()
        // create() starts the service, whose first pass posts the warning off the test thread,
        // hence the wait.
        compose.waitUntil(5_000) { posted("warning_channel").isNotEmpty() }
        // Only the two other apps count: 10 + 40 = 50 of the 60-minute limit. This app's own 30
        // minutes are left out.
        assertEquals(listOf("Heute genutzt: 50 Min. von 1 Std. 0 Min."), posted("warning_channel"))
        notificationManager.cancelAll()
        // A second pass over the same usage posts nothing, so the warning is not repeated.
        runBlocking { service.recordUsage() }
        assertEquals(emptyList<String>(), posted("warning_channel"))
        service.onDestroy()

        launch()
        see("com.example.chat")
        // The dashboard lists the recorded packages with the largest use first: 40 before 10.
        assertEquals(listOf("com.example.video", "com.example.chat"), compose.screenTexts().filter { it.startsWith("com.example.") })
        gone(app.packageName)
    }

    @Test fun theMonitorLocksTheDeviceWhileABlockedAppIsInFront() {
        setUp("CHILD")
        app.settings.globalDailyLimitMillis = 60 * minute
        seed {
            usageDao().upsertLimit(AppLimitEntity("com.example.game", 20 * minute))
            usageDao().upsertLimit(AppLimitEntity("com.example.school", 120 * minute, exemptFromGlobalLimit = true))
        }
        // game's 25 minutes exceed its own limit of 20. school's 50 minutes are exempt. game 25 +
        // chat 40 = 65 counted minutes, which is over the global 60.
        used("com.example.game", 25); used("com.example.school", 50); used("com.example.chat", 40)
        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        shadowOf(dpm).setActiveAdmin(ComponentName(app, DeviceAdminReceiverImpl::class.java))
        val keyguard = app.getSystemService(KeyguardManager::class.java)!!
        // The service is built but not created, so only the explicit recordUsage calls below run
        // its checks.
        val service = Robolectric.buildService(UsageMonitorService::class.java).get()
        var resumedAt = System.currentTimeMillis() - 60_000
        // Unlocks the device, then reports [front] as resumed one second after the previous event
        // so that it is the latest foreground app. It runs one pass and returns whether that pass
        // left the device locked through the active device admin.
        fun locksWith(front: String): Boolean {
            shadowOf(keyguard).setIsDeviceLocked(false)
            resumedAt += 1_000
            usageStats.addEvent(front, resumedAt, UsageEvents.Event.ACTIVITY_RESUMED)
            runBlocking { service.recordUsage() }
            return keyguard.isDeviceLocked
        }
        assertTrue("over its own limit", locksWith("com.example.game"))
        // school stays usable even though the counted total is already over 60, because it is
        // under its own 120-minute limit and exempt from the global one.
        assertFalse("exempt", locksWith("com.example.school"))
        assertTrue("counted apps over the daily limit", locksWith("com.example.chat"))
        // Instant lock locks even the exempt app, but this app itself is still not locked.
        app.settings.instantLockActive = true
        assertTrue("instant lock", locksWith("com.example.school"))
        assertFalse("this app", locksWith(app.packageName))
    }

    @Test fun theWatchdogRestartsTheMonitorOnASetUpChildOnly() {
        setUp("PARENT")
        runWatchdog()
        // On a parent device the worker starts no service.
        assertNull(shadowOf(app).nextStartedService)
        app.settings.userRole = "CHILD"
        runWatchdog()
        // Changing only the role to CHILD makes the next run start UsageMonitorService.
        assertEquals(UsageMonitorService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test fun aDeviceAdminDisableBecomesOneTamperAlert() {
        setUp("CHILD")
        DeviceAdminReceiverImpl().onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED))
        // The receiver stores the tamper event asynchronously. Waiting for the row keeps the
        // watchdog run from missing it.
        compose.waitUntil(5_000) { query { usageDao().getUnnotifiedTamperEvents() }.isNotEmpty() }
        runWatchdog()
        assertEquals(listOf("Geräteadministrator deaktiviert"), posted("tamper_channel"))
        notificationManager.cancelAll()
        // After the first run, getUnnotifiedTamperEvents no longer returns the event, so a second
        // run posts no repeat.
        runWatchdog()
        assertEquals(emptyList<String>(), posted("tamper_channel"))
    }

    @Test fun aReachedWeeklyGoalCreditsAChildSetUpAWeekAgoOncePerWeek() {
        setUp("CHILD")
        with(app.settings) {
            baselineDailyAverageMillis = 60 * minute
            // Eight days back puts setup more than a week ago. The second half of the test, with
            // setup set to now, shows that this is what allows the credit.
            setupCompletedAtMillis = System.currentTimeMillis() - 8 * 24 * 60 * minute
        }
        // Today's 30 minutes against the 60-minute baseline average is what the dashboard shows as
        // the goal reached.
        seed { usageDao().upsertUsage(AppUsageEntity("com.example.video", DateUtil.todayKey(), 30 * minute, 0)) }
        launch()
        // The points appear on the first launch already. The second launch must not credit again,
        // so the balance stays at 50.
        see("Ziel aktuell erreicht ✓"); see("50 Punkte")
        scenario.close()
        launch()
        // The weekly review's placeholder comes after the crediting; the month was not watched yet.
        see("Wochenrückblick wird nach Lizenzreaktivierung"); see("50 Punkte")
        assertEquals(50, query { rewardDao().getPointsBalance() })
        // The credited week is recorded as the current ISO week key.
        assertEquals(DateUtil.isoWeekKey(), app.settings.lastWeeklyRewardWeekKey)
        scenario.close()

        // Clearing the week key alone would allow a new credit. With setup set to now, no credit
        // follows: the balance stays at 50 and the key stays null.
        app.settings.setupCompletedAtMillis = System.currentTimeMillis()
        app.settings.lastWeeklyRewardWeekKey = null
        launch()
        see("Wochenrückblick wird nach Lizenzreaktivierung")
        assertEquals(50, query { rewardDao().getPointsBalance() })
        assertNull(app.settings.lastWeeklyRewardWeekKey)
    }
}
