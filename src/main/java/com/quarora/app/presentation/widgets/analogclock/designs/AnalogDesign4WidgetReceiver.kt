/*
 * Binds design 4's widget to the shared analog receiver's minutely updates.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign4WidgetReceiver : AnalogDesignReceiver(4, AnalogDesign4Widget())
