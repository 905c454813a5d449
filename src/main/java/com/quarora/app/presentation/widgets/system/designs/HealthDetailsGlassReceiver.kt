/*
 * Receiver whose widget() override returns a new HealthDetailsGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class HealthDetailsGlassReceiver : SystemGlassReceiver() {
    override fun widget(): HealthDetailsGlassWidget = HealthDetailsGlassWidget()
}
