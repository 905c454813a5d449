/*
 * The purple styled world clock in strip layout, linked to its receiver by class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class PurpleWorldClockStripWidget : StyledWorldClockWidget(WorldClockStyle.PURPLE, StyledLayout.STRIP, PurpleWorldClockStripWidgetReceiver::class.java.name)
