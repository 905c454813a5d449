/*
 * Renders the round-dial compass widget the same way as the rose design, but with design number 2
 * and the round dial drawing. It resolves the widget id once and reads heading, sensor
 * availability and customization inside provideContent, so recomposition refreshes them. One
 * bitmap is drawn, either a dial rotated to the heading or the unavailable face, and
 * CompassContent displays it with the raw values.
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

class CompassRoundWidget : GlanceAppWidget() {

    /**
     * Responsive mode composes a layout for every listed size, so the dial bitmap is drawn once
     * per size.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // This id is reused as the customization key and passed to CompassContent.
        val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ctx = LocalContext.current
            val rawAzimuth = CompassController.heading(ctx)
            val hasSensor = CompassController.isAvailable(ctx)

            // Per-widget colour overrides (design 2 = round).
            val customization = CompassCustomizationController.get(
                ctx,
                widgetId,
                2,
            )

            // Fixed logical size for the bitmap.
            val logicalSize = 400
            // Round dial with the accent colour baked in, or the "unavailable" face
            // when the device has no usable compass sensor.
            val compassBmp = if (hasSensor)
                // The accent colour is painted into the bitmap, so the layout does not need to
                // tint the dial.
                CompassBitmaps.roundDial(logicalSize, rawAzimuth, customization.accentColorArgb)
            else
                CompassBitmaps.unavailable(logicalSize, true, customization.accentColorArgb)

            // The background flags come from the same per-widget customization as the accent
            // colour.
            CompassContent(
                dial = compassBmp,
                headingDeg = rawAzimuth,
                available = hasSensor,
                appWidgetId = widgetId,
                backgroundEnabled = customization.backgroundEnabled,
                backgroundStyle = customization.backgroundStyle,
            )
        }
    }
}
