/*
 * Wraps a per-item content type function so it can be asked by index, reading the item from items.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class ChoreContentType(contentType: (Any) -> Any?, items: List<Any>) : Function1<Int, Any?> {

    private val contentType: Function1<Any, Any?> = contentType

    private val items: List<Any> = items

    /**
     * Throws for an index outside items, and may return null.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
