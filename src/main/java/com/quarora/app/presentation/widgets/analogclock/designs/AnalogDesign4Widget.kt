package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 4 sets showDigitalTime to true.
 */
class AnalogDesign4Widget : AnalogDesignWidget(
    designIndex = 4,
    showDigitalTime = true
)
