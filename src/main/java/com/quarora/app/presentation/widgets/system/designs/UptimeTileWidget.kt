/*
 * Glass system widget fixed to the UPTIME_TILE design.
 */
package com.quarora.app.presentation.widgets.system.designs

class UptimeTileWidget : SystemGlassWidget(SystemGlassDesign.UPTIME_TILE)
