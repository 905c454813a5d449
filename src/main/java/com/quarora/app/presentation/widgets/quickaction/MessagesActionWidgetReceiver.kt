/*
 * Pairs this receiver with a MessagesActionWidget through glanceAppWidget, so the widget it hosts
 * is the messages shortcut tile.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class MessagesActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MessagesActionWidget()
}
