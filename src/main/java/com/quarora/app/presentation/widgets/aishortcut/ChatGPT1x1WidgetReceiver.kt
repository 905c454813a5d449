/*
 * Receiver subclass exposing one instance of this 1x1 widget to the host through glanceAppWidget.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class ChatGPT1x1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ChatGPT1x1Widget()
}
