package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 10, Roman Executive, passing false (liveHands) by position: the hands are drawn into the face.
 */
class AnalogDesign10Widget : AnalogDesignWidget(
    design = 10,
    false
)
