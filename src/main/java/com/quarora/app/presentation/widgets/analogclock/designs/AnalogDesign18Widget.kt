package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 18, Golden Orbit, passing false (liveHands) by position: the hands are drawn into the face.
 */
class AnalogDesign18Widget : AnalogDesignWidget(
    design = 18,
    false
)
