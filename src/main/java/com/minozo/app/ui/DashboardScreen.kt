/*
 * Builds the main dashboard screen in Compose. It shows today's usage against the daily limit plus
 * bonus, the points balance, savings goals, a weekly review, rewards to redeem, chores to mark
 * done, and usage per app. Live database Flows, collected as state, drive recomposition. A
 * LaunchedEffect keyed on today's date and usage total re-runs one-off weekly and monthly aggregate
 * queries whenever either changes. Redeem and mark-done clicks launch DAO writes in a remembered
 * coroutine scope, and a local set of reward ids covers the gap until the database reports the
 * pending redemption.
 */
package com.minozo.app.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.graphics.drawable.toBitmap
import com.minozo.app.MinoZoApp
import com.minozo.app.data.AppTotal
import com.minozo.app.data.ChoreCompletionEntity
import com.minozo.app.data.ChoreDefinitionEntity
import com.minozo.app.data.DailyTotal
import com.minozo.app.data.PointsTransactionEntity
import com.minozo.app.data.RewardDao
import com.minozo.app.data.RewardDefinitionEntity
import com.minozo.app.util.DateUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun DashboardScreen(
    onOpenSettings: () -> Unit,
    onOpenFamily: () -> Unit,
    onOpenRemoteChange: () -> Unit,
    onOpenRemoteControl: () -> Unit
) {
    val context = LocalContext.current
    // The cast requires the application object to be a MinoZoApp; any other Application
    // class makes this line throw ClassCastException.
    val app = context.applicationContext as MinoZoApp
    // remember keeps each DAO lookup from repeating on every recomposition.
    val dao = remember { app.database.usageDao() }
    val rewardDao = remember { app.database.rewardDao() }
    val choreDao = remember { app.database.choreDao() }
    // The date key moves on to the new day when the screen stays open past midnight.
    var today by remember { mutableStateOf(DateUtil.todayKey()) }
    LaunchedEffect(today) {
        while (DateUtil.todayKey() == today) delay(60_000)
        today = DateUtil.todayKey()
    }
    val scope = rememberCoroutineScope()

    // Until the first database emission arrives, these initial values make the screen render zero
    // usage and empty lists.
    val totalMillis by dao.observeTotalUsageForDate(today).collectAsState(initial = 0L)
    val rows by dao.observeUsageForDate(today).collectAsState(initial = emptyList())

    val pointsBalanceState = rewardDao.observePointsBalance().collectAsState(initial = 0)
    val pointsBalance by pointsBalanceState
    val rewards by rewardDao.observeActiveRewards().collectAsState(initial = emptyList())
    val redemptionsState = rewardDao.observePendingRedemptions().collectAsState(initial = emptyList())
    val redemptions by redemptionsState
    val chores by choreDao.observeActiveChores().collectAsState(initial = emptyList())
    val completionsToday = choreDao.observeCompletionsForDate(today).collectAsState(initial = emptyList())

    // Holds ids of rewards whose redeem button was tapped but whose pending redemption has not yet
    // come back from the database, so the card switches to "waiting" at once instead of offering
    // the button a second time.
    val redeemingIdsState = remember { mutableStateOf<Set<Long>>(emptySet()) }
    var redeemingIds by redeemingIdsState
    // Once a pending redemption shows up for a reward, it no longer needs the local "redeeming" marker.
    LaunchedEffect(redemptions) {
        // For example, markers {3, 5} with an observed pending redemption for reward 3 leave {5};
        // ids with no pending redemption yet stay marked.
        redeemingIds = redeemingIds.filter { id ->
            redemptions.none { it.rewardId == id }
        }.toSet()
    }

    var bonusToday by remember { mutableStateOf(0) }
    var weekTotalMillis by remember { mutableStateOf(0L) }
    var monthTotalMillis by remember { mutableStateOf(0L) }
    var weeklyDaily by remember { mutableStateOf<List<DailyTotal>>(emptyList()) }
    var weeklyTopApps by remember { mutableStateOf<List<AppTotal>>(emptyList()) }
    var weeklyPointsEarned by remember { mutableStateOf(0) }

    // These are one-shot suspend reads rather than Flows, so keying on totalMillis and today is
    // what refreshes them: they run on first composition and again each time either changes.
    LaunchedEffect(totalMillis, today) {
        bonusToday = rewardDao.getBonusForDate(today)?.bonusMinutes ?: 0
        // keyForDaysAgo(6) through today covers seven date keys including today, and
        // keyForDaysAgo(29) covers thirty.
        val startKey = DateUtil.keyForDaysAgo(6)
        weekTotalMillis = dao.getTotalUsageBetween(startKey, today)
        monthTotalMillis = dao.getTotalUsageBetween(DateUtil.keyForDaysAgo(29), today)
        creditReachedSavingsGoals(app, rewardDao, weekTotalMillis, monthTotalMillis)
        weeklyDaily = dao.getDailyTotalsBetween(startKey, today)
        weeklyTopApps = dao.getTopAppsBetween(startKey, today, 3)
        // Unlike the date-key windows, the points window is a rolling 7 × 24 h = 604,800,000 ms
        // ending at the current instant.
        weeklyPointsEarned = rewardDao.getPointsEarnedBetween(
            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L,
            System.currentTimeMillis()
        )
    }

    // Bonus minutes are converted to milliseconds. For example, a 2 h limit (7,200,000) plus 15
    // bonus minutes (900,000) gives 8,100,000 ms; with 9,000,000 ms used, remaining is clamped to
    // 0 rather than going negative.
    val limitTodayMs = app.settings.globalDailyLimitMillis + bonusToday * 60_000L
    val remainingMs = (limitTodayMs - totalMillis).coerceAtLeast(0L)
    // A baseline of zero or less hides both savings cards below.
    val baselineDailyMs = app.settings.baselineDailyAverageMillis

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            DashboardHeader(
                app = app,
                onOpenRemoteChange = onOpenRemoteChange,
                onOpenRemoteControl = onOpenRemoteControl,
                onOpenFamily = onOpenFamily,
                onOpenSettings = onOpenSettings
            )
        }

        // The warning appears only when the role is exactly "CHILD" and the license is not
        // effectively valid; every other role skips it.
        if (app.settings.userRole == "CHILD" && !app.settings.isLicenseEffectivelyValid()) {
            item { LicenseWarning(app = app) }
        }

        item {
            TodayUsage(
                limitTodayMs = limitTodayMs,
                remainingMs = remainingMs,
                totalMillis = totalMillis,
                bonusToday = bonusToday
            )
        }

        item { PointsBalance(pointsBalance = pointsBalance) }

        if (baselineDailyMs > 0L) {
            item { WeeklySavings(baselineDailyMs = baselineDailyMs, app = app, weekUsageMs = weekTotalMillis) }
            item { MonthlySavings(baselineDailyMs = baselineDailyMs, app = app, monthUsageMs = monthTotalMillis) }
        }

        // True for every role other than "CHILD", and for a child only while the license is
        // effectively valid.
        val showReviewToChild =
            !(app.settings.userRole == "CHILD" && !app.settings.isLicenseEffectivelyValid())
        // The review needs either at least one daily total or some points earned; with neither, no
        // review card is shown at all.
        if (showReviewToChild && (weeklyDaily.isNotEmpty() || weeklyPointsEarned > 0)) {
            item {
                WeeklyReviewCard(
                    context = context,
                    dailyTotals = weeklyDaily,
                    topApps = weeklyTopApps,
                    pointsEarned = weeklyPointsEarned
                )
            }
        } else if (app.settings.userRole == "CHILD" && (weeklyDaily.isNotEmpty() || weeklyPointsEarned > 0)) {
            // This placeholder is reached only for a child without a valid license who has weekly
            // data.
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(
                            "Wochenrückblick wird nach Lizenzreaktivierung angezeigt.",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }

        if (rewards.isNotEmpty()) {
            item { Text("Belohnungen", style = MaterialTheme.typography.titleMedium) }
            // Items are addressed by index with no stable keys, so the whole list is re-indexed
            // whenever the reward list changes.
            items(rewards.size) { index ->
                RewardItem(rewards, pointsBalanceState, redemptionsState, redeemingIdsState, scope, rewardDao)(this, index)
            }
        }

        if (chores.isNotEmpty()) {
            item { Text("Aufgaben & Wünsche", style = MaterialTheme.typography.titleMedium) }
            items(chores.size) { index ->
                ChoreItem(chores, completionsToday, scope, choreDao, today)(this, index)
            }
        }

        item { Text("Nutzung nach App", style = MaterialTheme.typography.titleMedium) }
        // The rows are sorted by descending usage on every recomposition, so the heaviest app is
        // listed first regardless of the query's order.
        val sorted = rows.sortedWith(UsageMillisDescending())
        items(sorted.size) { index ->
            AppUsageItem(sorted, context)(this, index)
        }
    }
}

@Composable
private fun SavingsGoalCard(title: String, usageMs: Long, limitMs: Long, baselineMs: Long, reductionPercent: Int) {
    // The fraction is clamped to 0..1, so 3 h used against a 2 h limit shows a full bar, and a
    // zero limit shows an empty one.
    val progress = if (limitMs > 0) (usageMs.toFloat() / limitMs.toFloat()).coerceIn(0f, 1f) else 0f
    // The comparison is inclusive: usage exactly equal to the limit counts as reaching the goal.
    val withinLimit = usageMs <= limitMs

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                "Bisher genutzt: ${formatDuration(usageMs)} · Ziel: max. ${formatDuration(limitMs)} (${reductionPercent}% weniger als bisher üblich)",
            )
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            val status = if (withinLimit) {
                "Ziel aktuell erreicht ✓"
            } else {
                // In this branch usage exceeds the limit, so over is always positive and the clamp
                // only guards the display.
                val over = usageMs - limitMs
                "Noch ${formatDuration(over.coerceAtLeast(0L))} über dem Ziel"
            }
            Text(
                text = status,
                color = if (withinLimit) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun WeeklyReviewCard(
    context: Context,
    dailyTotals: List<DailyTotal>,
    topApps: List<AppTotal>,
    pointsEarned: Int
) {
    // Days with no entry in the map render as zero-height bars rather than being skipped.
    val totalsMap = dailyTotals.associateBy { it.dateKey }
    // The keys run oldest first, six days ago through today, so bars read left to right in time
    // order.
    val dayKeys = (6 downTo 0).map { DateUtil.keyForDaysAgo(it) }
    // The floor of 1 ms keeps the division below from dividing by zero when the list is empty or
    // every total is zero.
    val maxMs = (dailyTotals.maxOfOrNull { it.totalMillis } ?: 0L).coerceAtLeast(1L)
    val weekTotal = dailyTotals.sumOf { it.totalMillis }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Wochenrückblick", style = MaterialTheme.typography.titleMedium)
            Text(
                "Insgesamt ${formatDuration(weekTotal)} in den letzten 7 Tagen" +
                    (if (pointsEarned > 0) " · $pointsEarned Punkte verdient" else ""),
                style = MaterialTheme.typography.bodySmall
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                dayKeys.forEach { key ->
                    val ms = totalsMap[key]?.totalMillis ?: 0L
                    // The bar is scaled against the week's busiest day. For example, with a 4 h
                    // maximum, a 1 h day gets 60 × 0.25 = 15 dp.
                    val heightDp = 60f * (ms.toFloat() / maxMs.toFloat()).coerceIn(0f, 1f)
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // A fixed 60 dp box with bottom alignment makes every bar grow upward from
                        // a shared baseline.
                        Box(modifier = Modifier.width(18.dp).height(60.dp), contentAlignment = Alignment.BottomCenter) {
                            Box(
                                modifier = Modifier
                                    .width(18.dp)
                                    .height(heightDp.coerceAtLeast(2f).dp)
                                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(3.dp))
                            )
                        }
                        Spacer(Modifier.padding(2.dp))
                        Text(DateUtil.shortWeekdayLabel(key), style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            if (topApps.isNotEmpty()) {
                Divider()
                Text("Meistgenutzt diese Woche", style = MaterialTheme.typography.bodySmall)
                topApps.forEach { top ->
                    val label = remember(top.packageName) { appLabelFor(context, top.packageName) }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AppIcon(context = context, packageName = top.packageName, modifier = Modifier.padding(end = 8.dp))
                            Text(label, style = MaterialTheme.typography.bodySmall)
                        }
                        Text(formatDuration(top.totalMillis), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

@Composable
internal fun RewardCard(reward: RewardDefinitionEntity, pointsBalance: Int, isPending: Boolean, onRedeem: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = reward.icon, modifier = Modifier.padding(end = 12.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(reward.title, style = MaterialTheme.typography.titleMedium)
                    Text(
                        if (reward.type == "EXTRA_TIME") {
                            "${reward.costPoints} Punkte · +${reward.extraMinutes} Min. Extra-Zeit"
                        } else {
                            "${reward.costPoints} Punkte"
                        },
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            when {
                // Branch order matters: pending is checked first, so a pending reward never shows
                // the button even when affordable. A balance equal to the cost is enough to
                // redeem.
                isPending -> Text("Warte auf Freigabe", style = MaterialTheme.typography.bodySmall)
                pointsBalance >= reward.costPoints -> Button(onClick = onRedeem) { Text("Einlösen") }
                else -> Text("Zu wenig Punkte", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
internal fun ChoreCard(chore: ChoreDefinitionEntity, completion: ChoreCompletionEntity?, onMarkDone: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = chore.icon, modifier = Modifier.padding(end = 12.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(chore.title, style = MaterialTheme.typography.titleMedium)
                    Text("+${chore.rewardPoints} Punkte", style = MaterialTheme.typography.bodySmall)
                }
            }
            // A null completion, or any status other than "PENDING" or "APPROVED", shows the
            // mark-done button again.
            when (completion?.status) {
                "PENDING" ->
                    Text("Wartet auf Bestätigung", style = MaterialTheme.typography.bodySmall)
                "APPROVED" ->
                    Text("Heute erledigt ✓", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
                else ->
                    Button(onClick = onMarkDone) { Text("Erledigt") }
            }
        }
    }
}

/**
 * PackageManager throws when the package is not installed; any exception falls back to showing the
 * raw package name.
 */
internal fun appLabelFor(context: Context, packageName: String): String {
    return try {
        val pm = context.packageManager
        val info = pm.getApplicationInfo(packageName, 0)
        pm.getApplicationLabel(info).toString()
    } catch (_: Exception) {
        packageName
    }
}

fun formatDuration(millis: Long): String {
    // Integer division drops leftover seconds. For example, 5,430,000 ms is 90 minutes, giving "1
    // Std. 30 Min.", and 59,999 ms gives "0 Min.".
    val totalMinutes = millis / 60_000L
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return buildString {
        // The hours part is left out entirely when it is zero, so short durations show minutes
        // only.
        if (hours > 0) append("$hours Std. ")
        append("$minutes Min.")
    }
}

/** The most use a savings goal allows over [days]: the baseline less the target percent. */
internal fun savingsGoalMillis(baselineDailyMs: Long, days: Int, targetPercent: Int): Long =
    baselineDailyMs * days * (100 - targetPercent) / 100

/**
 * Credits the reward points of a savings goal that its card shows reached: the weekly one once per
 * ISO week, the monthly one once per month. Without a baseline the cards, and the goals, are absent.
 */
private suspend fun creditReachedSavingsGoals(app: MinoZoApp, rewardDao: RewardDao, weekUsageMs: Long, monthUsageMs: Long) {
    val settings = app.settings
    val baselineDailyMs = settings.baselineDailyAverageMillis
    // Use is recorded on a child's device only, and a goal counts once its whole window was watched.
    if (baselineDailyMs <= 0L || settings.userRole != "CHILD" || settings.setupCompletedAtMillis <= 0L) return
    val daysSinceSetup = (System.currentTimeMillis() - settings.setupCompletedAtMillis) / (24 * 60 * 60 * 1000L)
    val week = DateUtil.isoWeekKey()
    if (daysSinceSetup >= 7 && settings.lastWeeklyRewardWeekKey != week && weekUsageMs <= savingsGoalMillis(baselineDailyMs, 7, settings.weeklySavingsTargetPercent)) {
        rewardDao.insertTransaction(PointsTransactionEntity(timestamp = System.currentTimeMillis(), delta = settings.weeklyRewardPoints, reason = "Wochenziel erreicht"))
        settings.lastWeeklyRewardWeekKey = week
    }
    val month = DateUtil.monthKey()
    if (daysSinceSetup >= 30 && settings.lastMonthlyRewardMonthKey != month && monthUsageMs <= savingsGoalMillis(baselineDailyMs, 30, settings.monthlySavingsTargetPercent)) {
        rewardDao.insertTransaction(PointsTransactionEntity(timestamp = System.currentTimeMillis(), delta = settings.monthlyRewardPoints, reason = "Monatsziel erreicht"))
        settings.lastMonthlyRewardMonthKey = month
    }
}

@Composable
private fun DashboardHeader(
    app: MinoZoApp,
    onOpenRemoteChange: () -> Unit,
    onOpenRemoteControl: () -> Unit,
    onOpenFamily: () -> Unit,
    onOpenSettings: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Hallo, ${app.settings.displayName}", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A child takes changes from a paired parent; a parent sends them.
            if (app.settings.userRole == "CHILD") {
                OutlinedButton(onClick = onOpenRemoteChange) { Text("Änderung übernehmen") }
            } else {
                OutlinedButton(onClick = onOpenRemoteControl) { Text("Fernsteuerung") }
            }
            OutlinedButton(onClick = onOpenFamily) { Text("Familie") }
        }
        OutlinedButton(onClick = onOpenSettings) { Text("Einstellungen") }
    }
}

@Composable
private fun LicenseWarning(app: MinoZoApp) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Keine gültige Lizenz", style = MaterialTheme.typography.titleMedium)
            Text(
                "Bitte in den Einstellungen der Eltern einen Lizenzschlüssel prüfen lassen.",
                style = MaterialTheme.typography.bodySmall
            )
            val status = app.settings.getLicenseLastStatus()
            if (status.isNotBlank()) Text("Letzter Status: $status", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun TodayUsage(limitTodayMs: Long, remainingMs: Long, totalMillis: Long, bonusToday: Int) {
    val progress = if (limitTodayMs > 0) (totalMillis.toFloat() / limitTodayMs.toFloat()).coerceIn(0f, 1f) else 1f
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Heute", style = MaterialTheme.typography.titleMedium)
            Text("Genutzt: ${formatDuration(totalMillis)} von ${formatDuration(limitTodayMs)}")
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            Text("Verbleibend: ${formatDuration(remainingMs)}", style = MaterialTheme.typography.bodyLarge)
            if (bonusToday > 0) {
                Text("inkl. $bonusToday Min. Bonus", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun PointsBalance(pointsBalance: Int) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Punktestand", style = MaterialTheme.typography.titleMedium)
            Text("$pointsBalance Punkte", style = MaterialTheme.typography.titleLarge)
        }
    }
}

@Composable
private fun WeeklySavings(baselineDailyMs: Long, app: MinoZoApp, weekUsageMs: Long) {
    val percent = app.settings.weeklySavingsTargetPercent
    SavingsGoalCard(
        title = "Wochenziel (letzte 7 Tage)",
        usageMs = weekUsageMs,
        limitMs = savingsGoalMillis(baselineDailyMs, 7, percent),
        baselineMs = baselineDailyMs * 7,
        reductionPercent = percent
    )
}

@Composable
private fun MonthlySavings(baselineDailyMs: Long, app: MinoZoApp, monthUsageMs: Long) {
    val percent = app.settings.monthlySavingsTargetPercent
    SavingsGoalCard(
        title = "Monatsziel (letzte 30 Tage)",
        usageMs = monthUsageMs,
        limitMs = savingsGoalMillis(baselineDailyMs, 30, percent),
        baselineMs = baselineDailyMs * 30,
        reductionPercent = percent
    )
}

/** An emoji icon on a round badge. */
@Composable
internal fun IconBadge(icon: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(40.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(icon, style = MaterialTheme.typography.titleMedium)
    }
}

/** The launcher icon of an installed app; nothing for a package that is not installed. */
@Composable
internal fun AppIcon(context: Context, packageName: String, modifier: Modifier = Modifier) {
    val icon = remember(packageName) {
        try {
            context.packageManager.getApplicationIcon(packageName).toBitmap(96, 96).asImageBitmap()
        } catch (_: Exception) {
            null
        }
    }
    if (icon != null) {
        Image(bitmap = icon, contentDescription = null, modifier = modifier.size(32.dp))
    }
}
