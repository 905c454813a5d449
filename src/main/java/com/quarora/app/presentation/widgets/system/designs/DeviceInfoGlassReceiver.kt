/*
 * Receiver whose widget() override returns a new DeviceInfoGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class DeviceInfoGlassReceiver : SystemGlassReceiver() {
    override fun widget(): DeviceInfoGlassWidget = DeviceInfoGlassWidget()
}
