/*
 * Receiver that supplies the storage ring glass widget to SystemGlassReceiver.
 */
package com.quarora.app.presentation.widgets.system.designs

class StorageRingGlassReceiver : SystemGlassReceiver() {
    override fun widget(): StorageRingGlassWidget = StorageRingGlassWidget()
}
