/*
 * Receiver whose widget() override returns a new PerformanceGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class PerformanceGlassReceiver : SystemGlassReceiver() {
    override fun widget(): PerformanceGlassWidget = PerformanceGlassWidget()
}
