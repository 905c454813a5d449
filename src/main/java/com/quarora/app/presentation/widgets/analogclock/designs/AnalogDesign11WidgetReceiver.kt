/*
 * Pairs design number 11 with a new AnalogDesign11Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign11WidgetReceiver : AnalogDesignReceiver(
    design = 11,
    widget = AnalogDesign11Widget()
)
