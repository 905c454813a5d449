/*
 * Connects the design-20 widget to the shared purple receiver with its own action.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

class ClockDesign20WidgetReceiver : PurpleClockReceiver(ClockDesign20Widget(), ACTION, 2220) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_20" }
}
