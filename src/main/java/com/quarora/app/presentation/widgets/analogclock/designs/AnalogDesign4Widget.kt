package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 4, Orbit Disc: orbit second hand.
 */
class AnalogDesign4Widget : AnalogDesignWidget(
    design = 4,
    orbitSecond = true
)
