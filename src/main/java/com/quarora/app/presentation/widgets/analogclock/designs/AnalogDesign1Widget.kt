package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 1 sets showBackground to true.
 */
class AnalogDesign1Widget : AnalogDesignWidget(
    designIndex = 1,
    showBackground = true
)
