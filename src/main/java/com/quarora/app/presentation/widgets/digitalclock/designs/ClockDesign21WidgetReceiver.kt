/*
 * Connects the design-21 widget to the shared purple receiver with its own action.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

class ClockDesign21WidgetReceiver : PurpleClockReceiver(ClockDesign21Widget(), ACTION, 2221) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_21" }
}
