/*
 * Pairs design number 20 with a new AnalogDesign20Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign20WidgetReceiver : AnalogDesignReceiver(
    design = 20,
    widget = AnalogDesign20Widget()
)
