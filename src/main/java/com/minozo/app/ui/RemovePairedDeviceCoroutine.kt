/*
 * Removes a paired device by deleting its database row by id, then dropping the pairing secret
 * stored in the app settings under that same id.
 */
package com.minozo.app.ui

import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceDao
import com.minozo.app.data.PairedDeviceEntity

internal class RemovePairedDeviceCoroutine(
    private val pairedDeviceDao: PairedDeviceDao,
    private val device: PairedDeviceEntity,
    private val app: MinoZoApp,
) {
    suspend operator fun invoke() {
        pairedDeviceDao.delete(device.id)
        app.settings.removePairingSecret(device.id)
    }
}
