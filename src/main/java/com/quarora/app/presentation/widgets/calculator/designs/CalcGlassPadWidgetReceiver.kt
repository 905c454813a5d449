/*
 * Declares the glass-pad design's widget receiver, handing its VerifiedGlanceAppWidgetReceiver
 * base a CalcGlassPadWidget to render.
 */
package com.quarora.app.presentation.widgets.calculator.designs

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class CalcGlassPadWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalcGlassPadWidget()
}
