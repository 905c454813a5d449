/*
 * Pairs design number 18 with a new AnalogDesign18Widget for AnalogDesignReceiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign18WidgetReceiver : AnalogDesignReceiver(
    design = 18,
    widget = AnalogDesign18Widget()
)
