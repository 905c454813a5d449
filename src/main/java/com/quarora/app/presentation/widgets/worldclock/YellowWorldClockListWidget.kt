/*
 * Yellow list variant of the styled world clock, tied to its receiver's class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class YellowWorldClockListWidget : StyledWorldClockWidget(WorldClockStyle.YELLOW, StyledLayout.LIST, YellowWorldClockListWidgetReceiver::class.java.name)
