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
 * Shares the medium-short responsive size set with the other quick-action widgets, so a size
 * change there alters all three.
 */
class QuickToolsWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.MEDIUM_SHORT_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // When the main composition throws, the catch supplies the error placeholder so the widget
        // still gets content.
        try {
            provideContent {
                GlassWidgetContainer(
                    tier = PremiumAppearance.Major,
                    modifier = GlanceModifier.fillMaxSize(),
                    content = ComposableSingletonsQuickActionWidgets.quickToolsContent
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fall back to a simpler layout if the main content fails
            provideContent(ComposableSingletonsQuickActionWidgets.quickToolsError)
        }
    }
}
