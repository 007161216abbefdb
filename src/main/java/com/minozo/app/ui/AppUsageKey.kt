/*
 * Turns a per-item key function into a per-index one by looking up the item in the held list and
 * passing it on.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the key of the item at that index.
 */
public class AppUsageKey(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {

    public override operator fun invoke(index: Int): Any = key(items[index])

}
