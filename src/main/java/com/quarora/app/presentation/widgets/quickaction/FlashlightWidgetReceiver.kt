/*
 * Pairs this receiver with a FlashlightWidget through glanceAppWidget, so the widget it hosts is
 * the torch toggle tile.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class FlashlightWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = FlashlightWidget()
}
