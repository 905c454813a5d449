/*
 * Pairs design number 12 with a new AnalogDesign12Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign12WidgetReceiver : AnalogDesignReceiver(
    design = 12,
    widget = AnalogDesign12Widget()
)
