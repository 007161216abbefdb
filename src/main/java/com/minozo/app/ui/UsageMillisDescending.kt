/*
 * Sorts app usage entries so the largest usageMillis comes first.
 */
package com.minozo.app.ui

import com.minozo.app.data.AppUsageEntity

import kotlin.comparisons.compareValues

/**
 * Orders app usage entries by usage time, longest first.
 */
public class UsageMillisDescending : Comparator<AppUsageEntity> {

    /**
     * Swapping the arguments reverses the order, so a with 500 against b with 200 gives a negative
     * result and a sorts first.
     */
    public override fun compare(a: AppUsageEntity, b: AppUsageEntity): Int = compareValues<Long>(b.usageMillis, a.usageMillis)

}
