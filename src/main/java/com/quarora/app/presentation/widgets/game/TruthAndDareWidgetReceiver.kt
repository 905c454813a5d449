package com.quarora.app.presentation.widgets.game

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

/** Receiver for the Truth And Dare widget. */
class TruthAndDareWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * One widget instance is made per receiver and returned on every read.
     */
    override val glanceAppWidget: GlanceAppWidget = TruthAndDareWidget()
}
