package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Design 17 receiver, giving PurpleClockReceiver its widget, update action and request code 2217.
 */
class ClockDesign17WidgetReceiver : PurpleClockReceiver(ClockDesign17Widget(), ClockDesign17WidgetReceiver.ACTION, 2217) { companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_17" } }
