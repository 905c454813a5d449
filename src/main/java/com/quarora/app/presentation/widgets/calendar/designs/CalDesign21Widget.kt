/*
 * Renders a Glance widget that reads the current time once per provideGlance call and hands it to
 * CalDesign21Content. It reads no per-widget customization and builds no bitmap. Cancellation is
 * rethrown, and any other exception replaces the content with a translucent dark box showing a
 * cross.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign21Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign21Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive =
        WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId,
    ) {
        try {
            // The time is captured before provideContent, so the content shows the moment this
            // glance session started until the widget is updated again.
            val now = calNow()
            provideContent {
                CalDesign21Content(now)
            }
        } catch (e: CancellationException) {
            // The generic catch below would otherwise swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            // Error placeholder when the calendar cannot be rendered
            provideContent {
                Box(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .background(ColorProvider(Color(0xFF060614).copy(alpha = 0.65f))),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("❌", style = TextStyle(color = ColorProvider(Color.White)))
                }
            }
        }
    }
}
