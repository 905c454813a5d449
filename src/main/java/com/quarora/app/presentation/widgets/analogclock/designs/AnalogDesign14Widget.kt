package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 14 turns on the portrait-locked outer frame.
 */
class AnalogDesign14Widget : AnalogDesignWidget(
    designIndex = 14,
    usePortraitLockedOuterFrame = true
)
