/*
 * Broadcast receiver that attaches the favourite grid widget to the verified Glance receiver base.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class ContactFavoriteGridWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ContactFavoriteGridWidget()
}
