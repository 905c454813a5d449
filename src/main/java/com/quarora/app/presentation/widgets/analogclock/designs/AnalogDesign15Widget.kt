package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 15, Violet Lunar, passing false (liveHands) by position: the hands are drawn into the face.
 */
class AnalogDesign15Widget : AnalogDesignWidget(
    design = 15,
    false
)
