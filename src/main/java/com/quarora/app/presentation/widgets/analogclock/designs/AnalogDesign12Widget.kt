package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 12 uses every constructor default except its index.
 */
class AnalogDesign12Widget : AnalogDesignWidget(
    designIndex = 12
)
