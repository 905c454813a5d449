/*
 * Glass system widget fixed to the TEMPERATURE_TILE design.
 */
package com.quarora.app.presentation.widgets.system.designs

class TemperatureTileWidget : SystemGlassWidget(SystemGlassDesign.TEMPERATURE_TILE)
