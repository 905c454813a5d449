/*
 * Receiver whose widget() override returns a new BatteryHealthGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class BatteryHealthGlassReceiver : SystemGlassReceiver() {
    override fun widget(): BatteryHealthGlassWidget = BatteryHealthGlassWidget()
}
