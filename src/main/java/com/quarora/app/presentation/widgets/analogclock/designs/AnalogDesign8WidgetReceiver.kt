/*
 * Binds design 8's midnight-second widget to the shared minutely update receiver.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign8WidgetReceiver : AnalogDesignReceiver(8, AnalogDesign8Widget())
