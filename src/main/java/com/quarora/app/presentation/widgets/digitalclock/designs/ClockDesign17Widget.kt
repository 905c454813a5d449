package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Clock design 17 widget, built on PurpleClockWidget with design number 17.
 */
class ClockDesign17Widget : PurpleClockWidget(17)
