/*
 * Receiver subclass giving the host one instance of the oval widget through glanceAppWidget.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class AntigravityOvalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = AntigravityOvalWidget()
}
