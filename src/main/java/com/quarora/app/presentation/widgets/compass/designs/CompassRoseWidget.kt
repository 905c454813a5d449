/*
 * Renders the rose-design compass widget. It resolves the platform widget id once, then builds
 * content from the current heading, sensor availability and this widget's design-4 customization.
 * The heading and customization become a pre-drawn face bitmap, which CompassRoseContent lays out
 * alongside the raw values. Those reads sit inside provideContent, so they run again whenever that
 * block recomposes.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.CompassCustomizationController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassRoseContent

class CompassRoseWidget : GlanceAppWidget() {

    /**
     * The shared responsive size set makes Glance compose this content once per listed size, which
     * repeats the bitmap drawing for each one.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The numeric id is fetched once outside composition; it keys the customization lookup and
        // is passed on to the content.
        val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ctx = LocalContext.current
            val rawAzimuth = CompassController.heading(ctx)
            val hasSensor = CompassController.isAvailable(ctx)

            // Per-widget colour overrides (design 4 = rose).
            val customization = CompassCustomizationController.get(
                ctx,
                widgetId,
                4,
            )

            // Fixed logical size for the bitmap.
            val logicalSize = 400
            // Rose face with the accent colour baked in, or the "unavailable" face
            // when the device has no usable compass sensor.
            val compassBmp = if (hasSensor)
                // The heading is baked into the bitmap here and also passed separately as
                // headingDeg, so both can reflect the same reading.
                CompassBitmaps.roseFace(logicalSize, rawAzimuth, customization.accentColorArgb)
            else
                CompassBitmaps.unavailable(logicalSize, true, customization.accentColorArgb)

            // The available flag travels with the bitmap, so the layout knows whether it received
            // the unavailable face.
            CompassRoseContent(
                ring = compassBmp,
                headingDeg = rawAzimuth,
                available = hasSensor,
                appWidgetId = widgetId,
                backgroundEnabled = customization.backgroundEnabled,
                backgroundStyle = customization.backgroundStyle,
            )
        }
    }
}
