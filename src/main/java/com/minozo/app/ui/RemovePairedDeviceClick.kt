/*
 * Click handler that launches RemovePairedDeviceCoroutine in the supplied scope, handing on the
 * DAO, device and app it needs; invoke returns immediately while the removal runs as a child of
 * that scope.
 */
package com.minozo.app.ui

import com.minozo.app.MinoZoApp
import com.minozo.app.data.PairedDeviceDao
import com.minozo.app.data.PairedDeviceEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemovePairedDeviceClick(
    private val scope: CoroutineScope,
    private val pairedDeviceDao: PairedDeviceDao,
    private val device: PairedDeviceEntity,
    private val app: MinoZoApp,
) : () -> Unit {
    override fun invoke() {
        scope.launch { RemovePairedDeviceCoroutine(pairedDeviceDao, device, app).invoke() }
    }
}
