/*
 * Renders the home-screen quote widget: provideGlance asks QuoteRepository for today's entry and
 * hands it to QuoteOfTheDayContent. If that lookup throws, the widget shows a short white error
 * message instead, while coroutine cancellation is passed through rather than being turned into
 * the fallback.
 */
package com.quarora.app.presentation.widgets.quotes

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.color.ColorProvider
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.quotes.ui.QuoteOfTheDayContent
import kotlin.coroutines.cancellation.CancellationException

class QuoteOfTheDayWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Both branches end in provideContent, so the widget gets a layout whether or not the
        // lookup succeeds.
        try {
            val quote = QuoteRepository.quoteOfTheDay()
            provideContent {
                QuoteOfTheDayContent(quote)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent {
                Text(
                    text = "Could not load quote",
                    style = TextStyle(color = ColorProvider(day = Color.White, night = Color.White), fontSize = 14.sp),
                    modifier = GlanceModifier.fillMaxSize().padding(16.dp)
                )
            }
        }
    }
}
