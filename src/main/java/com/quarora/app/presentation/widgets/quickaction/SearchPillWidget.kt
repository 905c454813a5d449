package com.quarora.app.presentation.widgets.quickaction

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.fillMaxSize
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * Unlike the other quick-action widgets, this one takes the search-pill responsive sizes, which
 * suit its pill shape.
 */
class SearchPillWidget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.SEARCH_PILL_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // A failure while building the glass container is caught, and the error placeholder is
        // supplied in its place.
        try {
            provideContent {
                GlassWidgetContainer(
                    tier = PremiumAppearance.Major,
                    modifier = GlanceModifier.fillMaxSize(),
                    content = ComposableSingletonsQuickActionWidgets.searchPillContent
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fall back to a simpler layout if the main content fails
            provideContent(ComposableSingletonsQuickActionWidgets.searchPillError)
        }
    }
}
