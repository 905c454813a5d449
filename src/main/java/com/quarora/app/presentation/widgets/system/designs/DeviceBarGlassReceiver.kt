/*
 * Receiver whose widget() override returns a new DeviceBarGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class DeviceBarGlassReceiver : SystemGlassReceiver() {
    override fun widget(): DeviceBarGlassWidget = DeviceBarGlassWidget()
}
