/*
 * Receiver that supplies the temperature tile glass widget to the system.
 */
package com.quarora.app.presentation.widgets.system.designs

class TemperatureTileReceiver : SystemGlassReceiver() {
    override fun widget(): TemperatureTileWidget = TemperatureTileWidget()
}
