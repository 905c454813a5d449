package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Binds design index 12 to its widget instance.
 */
class AnalogDesign12WidgetReceiver : AnalogDesignReceiver(
    designIndex = 12,
    widget = AnalogDesign12Widget()
)
