/*
 * Receiver whose widget() override returns a new CpuTileWidget on every call.
 */
package com.quarora.app.presentation.widgets.system.designs

class CpuTileReceiver : SystemGlassReceiver() {
    override fun widget(): CpuTileWidget = CpuTileWidget()
}
