/*
 * The orange styled world clock in strip layout, linked to its receiver by class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class OrangeWorldClockStripWidget : StyledWorldClockWidget(WorldClockStyle.ORANGE, StyledLayout.STRIP, OrangeWorldClockStripWidgetReceiver::class.java.name)
