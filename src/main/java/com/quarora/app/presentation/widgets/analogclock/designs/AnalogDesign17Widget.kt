package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 17, Solar Burst: solar hands.
 */
class AnalogDesign17Widget : AnalogDesignWidget(
    design = 17,
    solarHands = true
)
