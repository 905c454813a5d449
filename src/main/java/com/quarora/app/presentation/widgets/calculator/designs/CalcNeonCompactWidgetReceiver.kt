/*
 * Declares the compact neon design's widget receiver, handing its VerifiedGlanceAppWidgetReceiver
 * base a CalcNeonCompactWidget to render.
 */
package com.quarora.app.presentation.widgets.calculator.designs

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class CalcNeonCompactWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalcNeonCompactWidget()
}
