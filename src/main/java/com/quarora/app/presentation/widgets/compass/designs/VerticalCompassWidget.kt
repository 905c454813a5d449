/*
 * Renders a tall compass home-screen widget with Glance. Each composition reads the current
 * heading, availability and per-widget customization. It then draws either a 1:3 vertical dial
 * bitmap or a square unavailable bitmap and hands the result to CompassContent, which makes a tap
 * open editing for this widget id.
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

class VerticalCompassWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The integer id is resolved once, before composition, because it keys both the
        // customization lookup and the edit click action.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ctx = LocalContext.current
            val heading = CompassController.heading(ctx)
            val available = CompassController.isAvailable(ctx)
            val custom = CompassCustomizationController.get(ctx, appWidgetId, 6)
            // The 200 by 600 bitmap has the same 1:3 shape as the aspect passed to CompassContent
            // below, so the dial matches the background box sized there.
            val dial = if (available) {
                CompassBitmaps.verticalCompass(
                    sizeWidth = 200,
                    sizeHeight = 600,
                    headingDeg = heading,
                    tintColor = custom.accentColorArgb,
                    context = ctx,
                )
            } else {
                // With no heading available, a square placeholder tinted with the same accent
                // color is drawn instead.
                CompassBitmaps.unavailable(size = 400, round = false, tintColor = custom.accentColorArgb)
            }
            CompassContent(
                dial = dial,
                headingDeg = heading,
                available = available,
                appWidgetId = appWidgetId,
                backgroundEnabled = custom.backgroundEnabled,
                backgroundStyle = custom.backgroundStyle,
                aspectWidth = 1,
                aspectHeight = 3,
            )
        }
    }
}
