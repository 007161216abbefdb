/*
 * Adapts a per-item key function to index lookup by fetching the item from the stored list.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the key of the item at that index.
 */
public class RewardKey(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {

    public override operator fun invoke(index: Int): Any = key(items[index])

}
