package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

/**
 * Purple digital compass widget; it renders the digital purple content at every responsive size.
 */
class CompassDigitalPurpleWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Content comes entirely from the composable; the widget id is not used here.
        provideContent { ComposableSingletonsCompassDigitalPurpleWidgetKt.content() }
    }
}
