/*
 * Supplies a key function that ignores its argument and always returns null.
 */
package com.minozo.app.ui

/**
 * Default lambda that yields null for every item.
 */
public object AppUsageDefaultKey : Function1<Any?, Nothing?> {

    public override operator fun invoke(item: Any?): Nothing? = null

}
