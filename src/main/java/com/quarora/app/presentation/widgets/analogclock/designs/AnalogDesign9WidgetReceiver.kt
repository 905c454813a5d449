/*
 * Binds design 9's radar-second widget to the shared minutely update receiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign9WidgetReceiver : AnalogDesignReceiver(9, AnalogDesign9Widget())
