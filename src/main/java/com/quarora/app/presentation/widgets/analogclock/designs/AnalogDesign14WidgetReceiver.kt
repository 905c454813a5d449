/*
 * Pairs design number 14 with a new AnalogDesign14Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign14WidgetReceiver : AnalogDesignReceiver(
    design = 14,
    widget = AnalogDesign14Widget()
)
