/*
 * Return value for a DisposableEffect that detaches a lifecycle observer.
 */
package com.minozo.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Removes the lifecycle observer when the effect leaves composition.
class ObserverRemoval(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * This must be the same observer instance that was added, or removeObserver has nothing to
     * remove.
     */
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
