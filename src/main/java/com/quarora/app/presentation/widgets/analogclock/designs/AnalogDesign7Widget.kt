package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 7 differs from the base design only by drawing a ring.
 */
class AnalogDesign7Widget : AnalogDesignWidget(7, showRing = true)
