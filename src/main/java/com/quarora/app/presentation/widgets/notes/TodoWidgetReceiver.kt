package com.quarora.app.presentation.widgets.notes

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class TodoWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * One widget instance serves every placed To-Do widget through this receiver.
     */
    override val glanceAppWidget: GlanceAppWidget = TodoWidget()
}
