/*
 * Glass widget that passes the CPU_TILE design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class CpuTileWidget : SystemGlassWidget(SystemGlassDesign.CPU_TILE)
