package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

/**
 * Red compass widget; it renders the red content at every responsive size without per-widget
 * lookup.
 */
class CompassRedWidget : GlanceAppWidget() {
    override val sizeMode =
        WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { ComposableSingletonsCompassRedWidgetKt.content() }
    }
}
