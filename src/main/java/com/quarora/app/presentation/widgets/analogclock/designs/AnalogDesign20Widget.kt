package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 20, passing false as the second constructor argument by position.
 */
class AnalogDesign20Widget : AnalogDesignWidget(
    designIndex = 20,
    false
)
