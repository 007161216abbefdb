/*
 * Composes one app usage row of a lazy list by index, drawing the entry from items. It derives a
 * display label from the entry's package name through appLabelFor and keeps it in the composition,
 * so it is only recomputed when the package name changes. The label, entry and context go to
 * appUsageCardContent, which forms the body of a full-width Card.
 */
package com.minozo.app.ui

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier

import com.minozo.app.data.AppUsageEntity

/**
 * Content of one app usage row in the dashboard list.
 */
public class AppUsageItem(items: List<AppUsageEntity>, context: Context) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    private val items: List<AppUsageEntity> = items

    private val context: Context = context

    public override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Slots of changed left at zero for scope or index are filled by asking the composer,
        // marking each value changed or unchanged.
        var dirty = changed
        if (changed and 0b1110 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        if (changed and 0b01110000 == 0) {
            dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // Skips only when the masked dirty bits show both inputs unchanged and the composer allows
        // skipping.
        if ((dirty and 0b1011011011 xor 0b0010010010 != 0) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }

            // Throws if index is out of range, so the list count must match items.size.
            val item: AppUsageEntity = items.get(index)
            composer.startReplaceableGroup(-504967737)
            val packageName: String = item.packageName
            // The app label is remembered per package name
            composer.startReplaceableGroup(2061920418)
            // Compares packageName with the value stored last time in this slot.
            val packageChanged: Boolean = composer.changed(packageName)
            var remembered: Any? = composer.rememberedValue()
            // Empty means this group has no stored value yet, as on first composition.
            if (packageChanged || remembered === Composer.Empty) {
                remembered = appLabelFor(context, item.packageName)
                composer.updateRememberedValue(remembered)
            }
            // The cast holds because this slot only ever stores the result of appLabelFor.
            val label: String = remembered as String
            composer.endReplaceableGroup()
            // The card body is wrapped in a tracked composable lambda so it can recompose apart
            // from this row.
            Card(
                modifier = Modifier.fillMaxWidth(),
                null,
                null,
                null,
                null,
                composableLambda(composer, 1658422564, true, appUsageCardContent(item, context, label)),
                composer,
                0b110000000000000110,
                0b0011110
            )
            // Closes the group opened before the label lookup, keeping the composer's groups
            // balanced.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
