/*
 * Draws a square compass widget as one bitmap. provideGlance finds the numeric widget id once.
 * Inside the composition it reads the heading and sensor availability from CompassController and
 * this widget's settings for design number 8. It then draws the radial dial or a fallback image
 * and passes it to CompassContent without aspect arguments, so that layout's own defaults apply.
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
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassContent

class RadialCompassWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The id is fixed for this GlanceId, so it is found once and reused by the composition.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            val ctx = LocalContext.current
            val headingDeg = CompassController.heading(ctx)
            val available = CompassController.isAvailable(ctx)
            val cfg = CompassCustomizationController.get(ctx, appWidgetId, designNum = 8)

            val bmp = if (available) {
                // The dial is drawn at 600×600, a square, which is why no 2:1 aspect is passed to
                // CompassContent.
                CompassBitmaps.radialCompass(600, 600, headingDeg, cfg.accentColorArgb, ctx)
            } else {
                // The two 2:1 designs pass false to the fallback drawing, while this one passes
                // true.
                CompassBitmaps.unavailable(400, true, cfg.accentColorArgb)
            }

            CompassContent(
                dial = bmp,
                headingDeg = headingDeg,
                available = available,
                appWidgetId = appWidgetId,
                backgroundEnabled = cfg.backgroundEnabled,
                backgroundStyle = cfg.backgroundStyle,
            )
        }
    }
}
