package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 18, passing false as the second constructor argument by position.
 */
class AnalogDesign18Widget : AnalogDesignWidget(
    designIndex = 18,
    false
)
