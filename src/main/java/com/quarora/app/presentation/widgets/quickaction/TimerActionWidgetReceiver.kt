/*
 * Receiver whose only job is to hand a TimerActionWidget instance to the
 * VerifiedGlanceAppWidgetReceiver base it extends.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class TimerActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TimerActionWidget()
}
