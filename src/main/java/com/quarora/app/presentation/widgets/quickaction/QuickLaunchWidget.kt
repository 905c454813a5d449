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
 * Each size the host offers is matched against the shared medium-short responsive set, so this
 * widget lays out the same as the other quick-action widgets.
 */
class QuickLaunchWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.MEDIUM_SHORT_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If building the content throws, the catch supplies the error placeholder so the widget
        // still gets content instead of failing.
        try {
            provideContent {
                GlassWidgetContainer(
                    tier = PremiumAppearance.Major,
                    modifier = GlanceModifier.fillMaxSize(),
                    content = ComposableSingletonsQuickActionWidgets.quickLaunchContent
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fall back to a simpler layout if the main content fails
            provideContent(ComposableSingletonsQuickActionWidgets.quickLaunchError)
        }
    }
}
