package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 8 differs from the base design only by the minimal flag.
 */
class AnalogDesign8Widget : AnalogDesignWidget(8, isMinimal = true)
