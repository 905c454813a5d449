package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Clock design 19 widget, built on PurpleClockWidget with design number 19.
 */
class ClockDesign19Widget : PurpleClockWidget(19)
