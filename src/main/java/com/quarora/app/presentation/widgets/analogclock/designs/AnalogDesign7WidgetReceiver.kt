/*
 * Binds design 7's widget to the shared analog receiver's minutely updates.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign7WidgetReceiver : AnalogDesignReceiver(7, AnalogDesign7Widget())
