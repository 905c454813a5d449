/*
 * Gives the platform's widget broadcasts a receiver that hands them to a TicTacToeWidget instance.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class TicTacToeWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TicTacToeWidget()
}
