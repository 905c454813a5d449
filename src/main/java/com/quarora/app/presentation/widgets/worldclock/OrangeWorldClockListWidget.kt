/*
 * The orange styled world clock in list layout, linked to its receiver by class name.
 */
package com.quarora.app.presentation.widgets.worldclock

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

internal class OrangeWorldClockListWidget : StyledWorldClockWidget(WorldClockStyle.ORANGE, StyledLayout.LIST, OrangeWorldClockListWidgetReceiver::class.java.name)
