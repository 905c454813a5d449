/*
 * Renders the digital compass widget for one placed instance. It first resolves the platform
 * widget id. On each composition it reads the heading, the sensor availability and that widget's
 * customization, draws either a heading face or an unavailable face, and passes the bitmap and
 * settings to CompassDigitalContent.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.CompassCustomizationController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassDigitalContent

class CompassDigitalWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The id is resolved once, outside provideContent, so every composition and every
        // per-widget settings lookup uses the same integer id.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val compassContext = LocalContext.current
            val headingDegrees = CompassController.heading(compassContext)
            val isSensorAvailable = CompassController.isAvailable(compassContext)
            val compassSettings = CompassCustomizationController.get(
                compassContext, appWidgetId,
                3
            )
            // When the sensor is unavailable, headingDegrees is still passed to the content below,
            // but the bitmap does not use it. Both branches draw with the same accent color.
            val compassBitmap = if (isSensorAvailable) {
                CompassBitmaps.digitalFace(400, headingDegrees, compassSettings.accentColorArgb)
            } else {
                CompassBitmaps.unavailable(
                    400, true,
                    compassSettings.accentColorArgb
                )
            }
            CompassDigitalContent(
                ring = compassBitmap, headingDeg = headingDegrees, available = isSensorAvailable, appWidgetId = appWidgetId,
                backgroundEnabled = compassSettings.backgroundEnabled, backgroundStyle = compassSettings.backgroundStyle
            )
        }
    }
}
