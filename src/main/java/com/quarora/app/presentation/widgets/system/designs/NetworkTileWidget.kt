/*
 * Glass widget that passes the NETWORK_TILE design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class NetworkTileWidget : SystemGlassWidget(SystemGlassDesign.NETWORK_TILE)
