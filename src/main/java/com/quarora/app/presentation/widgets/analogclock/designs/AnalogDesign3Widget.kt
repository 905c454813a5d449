package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 3, Classic Date Ring: ring hands.
 */
class AnalogDesign3Widget : AnalogDesignWidget(
    design = 3,
    ringHands = true
)
