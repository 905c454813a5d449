package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 5 differs from the base design only by drawing numbers.
 */
class AnalogDesign5Widget : AnalogDesignWidget(5, showNumbers = true)
