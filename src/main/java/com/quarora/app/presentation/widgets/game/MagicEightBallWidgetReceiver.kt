/*
 * Connects MagicEightBallWidget to widget broadcasts through the VerifiedGlanceAppWidgetReceiver
 * base class.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class MagicEightBallWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MagicEightBallWidget()
}
