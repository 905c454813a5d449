/*
 * The broadcast receiver that hands platform widget events to JotNoteWidget through the verified
 * Glance receiver base.
 */
package com.quarora.app.presentation.widgets.notes

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class JotNoteWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = JotNoteWidget()
}
