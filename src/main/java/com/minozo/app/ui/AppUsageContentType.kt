/*
 * Turns a per-item content type function into a per-index one by reading the item at that index.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class AppUsageContentType(contentType: (Any) -> Any?, items: List<Any>) : Function1<Int, Any?> {

    private val contentType: Function1<Any, Any?> = contentType

    private val items: List<Any> = items

    /**
     * An index outside items throws, and the result may be null.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
