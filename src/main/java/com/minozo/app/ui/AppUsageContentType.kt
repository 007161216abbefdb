/*
 * Turns a per-item content type function into a per-index one by reading the item at that index.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class AppUsageContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : Function1<Int, Any?> {

    /**
     * An index outside items throws, and the result may be null.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
