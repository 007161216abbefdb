/*
 * Turns a per-item key function into a per-index one by looking up the item in the held list and
 * passing it on.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the key of the item at that index.
 */
public class AppUsageKey(key: (Any) -> Any, items: List<Any>) : Function1<Int, Any> {

    private val key: Function1<Any, Any> = key

    private val items: List<Any> = items

    public override operator fun invoke(index: Int): Any = key(items[index])

}
