/*
 * Binds design 6's widget to the shared analog receiver's minutely updates.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

class AnalogDesign6WidgetReceiver : AnalogDesignReceiver(6, AnalogDesign6Widget())
