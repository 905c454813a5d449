/*
 * Pairs this receiver with a DialerActionWidget through glanceAppWidget, so the widget it hosts is
 * the phone shortcut.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class DialerActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DialerActionWidget()
}
