package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 2 sets hasNumbers to true.
 */
class AnalogDesign2Widget : AnalogDesignWidget(
    designIndex = 2,
    hasNumbers = true
)
