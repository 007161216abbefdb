/*
 * Adapts a per-item content type function to an index by reading the item at that position first.
 */
package com.minozo.app.ui

/**
 * Maps a list index to the content type of the item at that index.
 */
public class RewardContentType(contentType: (Any) -> Any?, items: List<Any>) : Function1<Int, Any?> {

    private val contentType: Function1<Any, Any?> = contentType

    private val items: List<Any> = items

    /**
     * An out-of-range index throws, and a null content type is passed through.
     */
    public override operator fun invoke(index: Int): Any? = contentType(items[index])

}
