package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 11, Corner Frame: edge second hand.
 */
class AnalogDesign11Widget : AnalogDesignWidget(
    design = 11,
    edgeSecond = true
)
