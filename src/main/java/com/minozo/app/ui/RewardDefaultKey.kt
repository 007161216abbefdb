/*
 * Provides a key lambda that returns null for any input.
 */
package com.minozo.app.ui

/**
 * Default lambda that yields null for every item.
 */
public object RewardDefaultKey : Function1<Any?, Nothing?> {

    public override operator fun invoke(item: Any?): Nothing? = null

}
