package com.quarora.app.presentation.widgets.digitalclock.designs

/**
 * Clock design 18 widget, built on PurpleClockWidget with design number 18.
 */
class ClockDesign18Widget : PurpleClockWidget(18)
