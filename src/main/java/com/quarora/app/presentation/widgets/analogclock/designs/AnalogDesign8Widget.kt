package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 8, Midnight Date: midnight second hand.
 */
class AnalogDesign8Widget : AnalogDesignWidget(8, midnightSecond = true)
