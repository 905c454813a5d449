/*
 * Pairs design number 2 with a new AnalogDesign2Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign2WidgetReceiver : AnalogDesignReceiver(
    design = 2,
    widget = AnalogDesign2Widget()
)
