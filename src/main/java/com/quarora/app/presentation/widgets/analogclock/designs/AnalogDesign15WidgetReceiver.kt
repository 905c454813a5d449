/*
 * Pairs design number 15 with a new AnalogDesign15Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign15WidgetReceiver : AnalogDesignReceiver(
    design = 15,
    widget = AnalogDesign15Widget()
)
