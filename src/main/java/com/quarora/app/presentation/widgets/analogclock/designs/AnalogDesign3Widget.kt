package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 3 sets showBackground to true.
 */
class AnalogDesign3Widget : AnalogDesignWidget(
    designIndex = 3,
    showBackground = true
)
