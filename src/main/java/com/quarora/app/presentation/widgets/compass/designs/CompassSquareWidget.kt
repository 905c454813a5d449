/*
 * Renders the square compass widget. The host's GlanceId is first mapped to the numeric app widget
 * id, and the composition then reads the current heading, the sensor availability and that
 * widget's customization. A 400px bitmap is drawn, either the square dial turned to the heading or
 * the unavailable face, tinted with the accent color. It is handed to CompassContent together with
 * the heading and the background settings.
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
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassContent

/**
 * The square dial widget. The dial is tinted with the per-widget accent color and the
 * background follows the per-widget customization.
 */
class CompassSquareWidget : GlanceAppWidget() {

    /**
     * Responsive mode makes Glance compose the content once for each size in this set.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId,
    ) {
        // The id is looked up once, outside the composition, so the same value keys the
        // customization and is passed on to CompassContent.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ctx = LocalContext.current
            val heading = CompassController.heading(ctx)
            val available = CompassController.isAvailable(ctx)
            val customization =
                CompassCustomizationController.get(
                    ctx,
                    appWidgetId,
                    1,
                )
            // Render at a fixed 400px regardless of the reported widget size.
            val bearingBitmap =
                if (available) {
                    CompassBitmaps.squareDial(
                        400,
                        heading,
                        customization.accentColorArgb,
                    )
                } else {
                    // The second argument is false here and in the purple square design, while the
                    // round designs pass true.
                    CompassBitmaps.unavailable(
                        400,
                        false,
                        customization.accentColorArgb,
                    )
                }

            CompassContent(
                dial = bearingBitmap,
                headingDeg = heading,
                available = available,
                appWidgetId = appWidgetId,
                backgroundEnabled = customization.backgroundEnabled,
                backgroundStyle = customization.backgroundStyle,
            )
        }
    }
}
