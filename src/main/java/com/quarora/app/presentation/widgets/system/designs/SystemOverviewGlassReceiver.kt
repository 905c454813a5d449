/*
 * Receiver that supplies the overview glass widget to the system.
 */
package com.quarora.app.presentation.widgets.system.designs

class SystemOverviewGlassReceiver : SystemGlassReceiver() {
    override fun widget(): SystemOverviewGlassWidget = SystemOverviewGlassWidget()
}
