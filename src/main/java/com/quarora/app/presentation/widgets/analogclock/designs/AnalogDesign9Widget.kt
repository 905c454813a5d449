package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 9 differs from the base design only by the neon cyber style.
 */
class AnalogDesign9Widget : AnalogDesignWidget(9, useNeonCyber = true)
