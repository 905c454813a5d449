package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 1, Baton Ring: baton hands.
 */
class AnalogDesign1Widget : AnalogDesignWidget(
    design = 1,
    batonHands = true
)
