/*
 * Composes one app usage row of a lazy list by index, drawing the entry from items. It derives a
 * display label from the entry's package name through appLabelFor and keeps it in the composition,
 * so it is only recomputed when the package name changes. The label, entry and context go to
 * appUsageCardContent, which forms the body of a full-width Card.
 */
package com.minozo.app.ui

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.minozo.app.data.AppUsageEntity

/**
 * Content of one app usage row in the dashboard list.
 */
public class AppUsageItem(private val items: List<AppUsageEntity>, private val context: Context) {

    @Composable
    public operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is out of range, so the list count must match items.size.
        val item: AppUsageEntity = items[index]
        // The app label is remembered per package name
        val label: String = remember(item.packageName) { appLabelFor(context, item.packageName) }
        Card(modifier = Modifier.fillMaxWidth(), content = appUsageCardContent(item, context, label))
    }

}

/** Body of one app usage card: the app's icon and label, and its time today. */
internal fun appUsageCardContent(item: AppUsageEntity, context: Context, label: String): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AppIcon(context = context, packageName = item.packageName, modifier = Modifier.padding(end = 12.dp))
            Text(label, style = MaterialTheme.typography.titleMedium)
        }
        Text(formatDuration(item.usageMillis), style = MaterialTheme.typography.bodyMedium)
    }
}
