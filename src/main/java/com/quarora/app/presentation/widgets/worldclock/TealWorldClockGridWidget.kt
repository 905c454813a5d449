/*
 * Teal World Clock in the grid layout, which reads its saved cities under its paired receiver's
 * class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

class TealWorldClockGridWidget : StyledWorldClockWidget(
    style = WorldClockStyle.TEAL,
    layout = StyledLayout.GRID,
    receiverName = TealWorldClockGridWidgetReceiver::class.java.name,
)
