package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 12, Quadrant Numerals: the plain live hands.
 */
class AnalogDesign12Widget : AnalogDesignWidget(
    design = 12
)
