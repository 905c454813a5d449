/*
 * Yellow grid variant of the styled world clock, tied to its receiver's class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class YellowWorldClockGridWidget : StyledWorldClockWidget(WorldClockStyle.YELLOW, StyledLayout.GRID, YellowWorldClockGridWidgetReceiver::class.java.name)
