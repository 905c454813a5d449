/*
 * Ties SearchPillWidget to its receiver, which creates one widget instance exposed through
 * glanceAppWidget.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class SearchPillWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SearchPillWidget()
}
