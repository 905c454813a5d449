/*
 * Exposes a single AlbumOrbitWidget instance to the system through this Glance receiver.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class AlbumOrbitWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: AlbumOrbitWidget = AlbumOrbitWidget()
}
