/*
 * Wraps a per-item key function so the lazy list can ask for keys by index, reading the item from
 * items.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the key of the item at that index.
 */
public class ChoreKey(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {

    public override operator fun invoke(index: Int): Any = key(items[index])

}
