/*
 * Receiver whose widget() override returns a new NetworkTileWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class NetworkTileReceiver : SystemGlassReceiver() {
    override fun widget(): NetworkTileWidget = NetworkTileWidget()
}
