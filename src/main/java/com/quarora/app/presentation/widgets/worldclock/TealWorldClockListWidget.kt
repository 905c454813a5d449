package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

/** Glass-styled, self-ticking World Clock — LIST layout, [WorldClockStyle.TEAL]. */
class TealWorldClockListWidget : StyledWorldClockWidget(
    style = WorldClockStyle.TEAL,
    layout = StyledLayout.LIST,
    receiverName = TealWorldClockListWidgetReceiver::class.java.name,
)
