/*
 * Binds CalculatorActionWidget as the Glance widget that this VerifiedGlanceAppWidgetReceiver
 * subclass serves.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class CalculatorActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalculatorActionWidget()
}
