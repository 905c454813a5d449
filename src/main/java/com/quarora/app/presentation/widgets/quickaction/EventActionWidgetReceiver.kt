/*
 * Pairs this receiver with an EventActionWidget through glanceAppWidget, so the widget it hosts is
 * the new-event shortcut.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class EventActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = EventActionWidget()
}
