/*
 * Adapts a per-item content type function to an index by reading the item at that position first.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class RewardContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : Function1<Int, Any?> {

    /**
     * An out-of-range index throws, and a null content type is passed through.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
