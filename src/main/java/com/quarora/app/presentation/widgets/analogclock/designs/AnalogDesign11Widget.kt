package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 11 uses every constructor default except its index.
 */
class AnalogDesign11Widget : AnalogDesignWidget(
    designIndex = 11
)
