package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 9, Radar Rings: radar second hand.
 */
class AnalogDesign9Widget : AnalogDesignWidget(9, radarSecond = true)
