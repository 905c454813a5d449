/*
 * Connects SnakeGameWidget to the system through a VerifiedGlanceAppWidgetReceiver subclass.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class SnakeGameWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SnakeGameWidget()
}
