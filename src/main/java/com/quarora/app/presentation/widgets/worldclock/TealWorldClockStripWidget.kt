/*
 * Teal World Clock in the strip layout, which looks up its cities by its paired receiver's class
 * name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

class TealWorldClockStripWidget : StyledWorldClockWidget(
    style = WorldClockStyle.TEAL,
    layout = StyledLayout.STRIP,
    receiverName = TealWorldClockStripWidgetReceiver::class.java.name,
)
