/*
 * The purple styled world clock in grid layout, linked to its receiver by class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class PurpleWorldClockGridWidget : StyledWorldClockWidget(WorldClockStyle.PURPLE, StyledLayout.GRID, PurpleWorldClockGridWidgetReceiver::class.java.name)
