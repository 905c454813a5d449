/*
 * Binds CameraActionWidget as the Glance widget this VerifiedGlanceAppWidgetReceiver subclass
 * serves.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class CameraActionWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CameraActionWidget()
}
