package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Design 19 receiver, giving PurpleClockReceiver its widget, update action and request code 2219.
 */
class ClockDesign19WidgetReceiver : PurpleClockReceiver(ClockDesign19Widget(), ClockDesign19WidgetReceiver.ACTION, 2219) { companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_19" } }
