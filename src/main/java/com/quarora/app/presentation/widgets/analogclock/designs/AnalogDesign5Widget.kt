package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 5, Dual Arc: dual-arc hands.
 */
class AnalogDesign5Widget : AnalogDesignWidget(5, dualArcHands = true)
