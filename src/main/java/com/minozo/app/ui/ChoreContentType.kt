/*
 * Wraps a per-item content type function so it can be asked by index, reading the item from items.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class ChoreContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : Function1<Int, Any?> {

    /**
     * Throws for an index outside items, and may return null.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
