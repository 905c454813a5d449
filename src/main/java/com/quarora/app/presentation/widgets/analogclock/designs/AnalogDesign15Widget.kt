package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 15, passing false as the second constructor argument by position.
 */
class AnalogDesign15Widget : AnalogDesignWidget(
    designIndex = 15,
    false
)
