/*
 * Saves a paired device and then records its pairing secret in app settings, keyed by the device
 * entity's id.
 */
package com.minozo.app.ui

import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceDao
import com.minozo.app.data.PairedDeviceEntity

internal class UpsertPairedDeviceTask(
    private val pairedDeviceDao: PairedDeviceDao,
    private val entity: PairedDeviceEntity,
    private val app: MinoZoApp,
    private val secret: String,
) {
    suspend operator fun invoke() {
        pairedDeviceDao.upsert(entity)
        // This runs only after the upsert returns. If the upsert throws, no secret is stored.
        app.settings.setPairingSecret(entity.id, secret)
    }
}
