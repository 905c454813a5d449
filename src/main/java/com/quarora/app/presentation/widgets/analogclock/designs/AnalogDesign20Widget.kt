package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 20, Purple Eclipse, passing false (liveHands) by position: the hands are drawn into the face.
 */
class AnalogDesign20Widget : AnalogDesignWidget(
    design = 20,
    false
)
