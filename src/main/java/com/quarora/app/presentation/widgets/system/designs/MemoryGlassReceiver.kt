/*
 * Receiver whose widget() override returns a new MemoryGlassWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class MemoryGlassReceiver : SystemGlassReceiver() {
    override fun widget(): MemoryGlassWidget = MemoryGlassWidget()
}
