/*
 * Wraps a per-item key function so the lazy list can ask for keys by index, reading the item from
 * items.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the key of the item at that index.
 */
public class ChoreKey(key: (Any) -> Any, items: List<Any>) : Function1<Int, Any> {

    private val key: Function1<Any, Any> = key

    private val items: List<Any> = items

    public override operator fun invoke(index: Int): Any = key(items[index])

}
