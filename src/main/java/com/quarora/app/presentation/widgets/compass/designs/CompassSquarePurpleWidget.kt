/*
 * Declares the square purple compass design as a Glance widget. Its provideGlance reads no widget
 * id, heading, sensor state or customization, and only renders a fixed composable.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

/**
 * Compass Square Purple widget.
 */
class CompassSquarePurpleWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive =
        WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // The content comes entirely from ComposableSingletonsCompassSquarePurpleWidgetKt and
            // is given no arguments.
            ComposableSingletonsCompassSquarePurpleWidgetKt.content()
        }
    }
}
