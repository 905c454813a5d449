package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 10, passing false as the second constructor argument by position.
 */
class AnalogDesign10Widget : AnalogDesignWidget(
    designIndex = 10,
    false
)
