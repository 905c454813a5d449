/*
 * Pairs design number 17 with a new AnalogDesign17Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign17WidgetReceiver : AnalogDesignReceiver(
    design = 17,
    widget = AnalogDesign17Widget()
)
