package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Design 18 receiver, giving PurpleClockReceiver its widget, update action and request code 2218.
 */
class ClockDesign18WidgetReceiver : PurpleClockReceiver(ClockDesign18Widget(), ClockDesign18WidgetReceiver.ACTION, 2218) { companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_18" } }
