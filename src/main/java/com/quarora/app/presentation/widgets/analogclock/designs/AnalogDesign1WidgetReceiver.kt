/*
 * Pairs design number 1 with a new AnalogDesign1Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign1WidgetReceiver : AnalogDesignReceiver(
    design = 1,
    widget = AnalogDesign1Widget()
)
