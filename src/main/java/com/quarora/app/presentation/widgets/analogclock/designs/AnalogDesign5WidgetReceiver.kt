/*
 * Binds design 5's dual-arc widget to the shared minutely update receiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign5WidgetReceiver : AnalogDesignReceiver(5, AnalogDesign5Widget())
