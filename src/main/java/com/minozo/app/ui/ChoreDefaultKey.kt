/*
 * Gives a key function that yields null for every argument.
 */
package com.minozo.app.ui

/**
 * Default lambda that yields null for every item.
 */
public object ChoreDefaultKey : Function1<Any?, Nothing?> {

    public override operator fun invoke(item: Any?): Nothing? = null

}
