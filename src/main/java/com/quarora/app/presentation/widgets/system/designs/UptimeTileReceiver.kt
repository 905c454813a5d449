/*
 * Receiver that supplies the uptime tile glass widget to the system.
 */
package com.quarora.app.presentation.widgets.system.designs

class UptimeTileReceiver : SystemGlassReceiver() {
    override fun widget(): UptimeTileWidget = UptimeTileWidget()
}
