/*
 * Returns the result of RecoveryCodeGenerator.generate as the starting value for the step's
 * recovery code.
 */
package com.minozo.app.ui

import com.minozo.app.util.RecoveryCodeGenerator

/** Initializer für den über Recompositions stabilen Wiederherstellungscode. */
internal object RecoveryCodeStepGenerateCode : () -> String {
    override fun invoke(): String = RecoveryCodeGenerator.generate()
}
