/*
 * Pairs design number 3 with a new AnalogDesign3Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign3WidgetReceiver : AnalogDesignReceiver(
    design = 3,
    widget = AnalogDesign3Widget()
)
