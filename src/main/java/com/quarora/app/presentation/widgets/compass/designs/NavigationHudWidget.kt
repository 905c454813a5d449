/*
 * Draws a heads-up compass widget as one bitmap shown at a 2:1 aspect ratio. provideGlance finds
 * the numeric widget id once. Inside the composition it reads the current heading, sensor
 * availability and this widget's settings, passing design number 7. It then chooses between the
 * drawn HUD and a fallback image and gives the result, with the background settings, to the shared
 * CompassContent layout.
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

class NavigationHudWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The id is resolved once, outside provideContent, because it stays the same for this
        // GlanceId.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            val ctx = LocalContext.current
            val headingDeg = CompassController.heading(ctx)
            val available = CompassController.isAvailable(ctx)
            val cfg = CompassCustomizationController.get(ctx, appWidgetId, designNum = 7)

            val bmp = if (available) {
                // The dial is drawn at 800×400, the same 2:1 ratio passed as aspectWidth and
                // aspectHeight below. The fallback image gets only a single size of 400.
                CompassBitmaps.navigationHud(800, 400, headingDeg, cfg.accentColorArgb, ctx)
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
