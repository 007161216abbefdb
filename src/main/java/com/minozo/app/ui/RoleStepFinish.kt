/*
 * Saves the chosen role and display name, then advances to the next step.
 */
package com.minozo.app.ui

import androidx.compose.runtime.MutableState
import com.minozo.app.data.SettingsRepository

/** onClick für den weiterführenden Button. */
internal class RoleStepFinish(
    private val settings: SettingsRepository,
    private val onNext: () -> Unit,
    private val role: MutableState<String>,
    private val name: MutableState<String>,
) : () -> Unit {
    /**
     * Persistiert Rolle + Name. Ein blanker Name fällt auf den rollenspezifischen Standardnamen zurück, statt eine
     * Leerzeichen-Eingabe zu persistieren.
     */
    override fun invoke() {
        // The role string is stored exactly as selected, before the name is written.
        settings.userRole = role.value
        settings.displayName =
            name.value.ifBlank {
                // Example: name "   " with role "CHILD" stores "Profil 1". Role "PARENT", or any
                // value other than "CHILD", stores "Elternteil".
                if (role.value == "CHILD") {
                    "Profil 1"
                } else {
                    "Elternteil"
                }
            }
        // This runs only after both values are stored.
        onNext()
    }
}
