package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 2, Precision Square: square hands.
 */
class AnalogDesign2Widget : AnalogDesignWidget(
    design = 2,
    squareHands = true
)
