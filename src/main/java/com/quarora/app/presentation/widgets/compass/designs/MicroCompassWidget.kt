/*
 * Draws a compass home-screen widget as one bitmap shown at a 2:1 aspect ratio. The host calls
 * provideGlance, which finds the numeric widget id once. Inside the composition it reads the
 * heading and sensor availability from CompassController and this widget's settings from
 * CompassCustomizationController. It then draws either the dial or a fallback image and passes it
 * to the shared CompassContent layout.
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

class MicroCompassWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The id does not change for this GlanceId, so it is looked up once, outside the
        // composition, and then used both for the settings lookup and by CompassContent.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            val ctx = LocalContext.current
            val headingDeg = CompassController.heading(ctx)
            val available = CompassController.isAvailable(ctx)
            val cfg = CompassCustomizationController.get(ctx, appWidgetId, designNum = 5)

            // The 400×200 dial matches the aspectWidth 2 and aspectHeight 1 passed below.
            val bmp = if (available) {
                CompassBitmaps.microCompass(400, 200, headingDeg, cfg.accentColorArgb, ctx)
            } else {
                CompassBitmaps.unavailable(400, false, cfg.accentColorArgb)
            }

            CompassContent(
                dial = bmp,
                headingDeg = headingDeg,
                available = available,
                appWidgetId = appWidgetId,
                backgroundEnabled = cfg.backgroundEnabled,
                backgroundStyle = cfg.backgroundStyle,
                aspectWidth = 2,
                aspectHeight = 1,
            )
        }
    }
}
