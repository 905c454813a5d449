package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 14, Red Halftone: red second hand.
 */
class AnalogDesign14Widget : AnalogDesignWidget(
    design = 14,
    redSecond = true
)
