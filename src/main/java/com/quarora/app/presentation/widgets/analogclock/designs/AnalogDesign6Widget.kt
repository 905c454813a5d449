package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 6, Minimal Hands: the plain live hands.
 */
class AnalogDesign6Widget : AnalogDesignWidget(6)
