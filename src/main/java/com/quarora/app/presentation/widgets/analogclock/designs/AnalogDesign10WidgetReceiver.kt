/*
 * Pairs design number 10 with a new AnalogDesign10Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign10WidgetReceiver : AnalogDesignReceiver(
    design = 10,
    widget = AnalogDesign10Widget()
)
