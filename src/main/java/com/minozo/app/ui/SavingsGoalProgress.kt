/*
 * Wraps a float fixed at construction as a no-argument function that always returns it.
 */
package com.minozo.app.ui

/**
 * Supplies the fixed progress value of a savings goal.
 */
internal class SavingsGoalProgress(private val progress: Float) : Function0<Float> {

    public override operator fun invoke(): Float = progress

}
