/*
 * Connects the AiAnswersWidget Glance widget to the platform through
 * VerifiedGlanceAppWidgetReceiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class AiAnswersWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = AiAnswersWidget()
}
