package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 7, Cardinal Dial: the plain live hands.
 */
class AnalogDesign7Widget : AnalogDesignWidget(7)
