package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 6 differs from the base design only by the gold accent.
 */
class AnalogDesign6Widget : AnalogDesignWidget(6, useGoldAccent = true)
