/*
 * Ties SettingsActionWidget to its receiver, which creates one widget instance at construction and
 * exposes it through glanceAppWidget.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class SettingsActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SettingsActionWidget()
}
