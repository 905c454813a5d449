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
 * Uses the same medium-short responsive sizes as the launch and tools widgets, so all three scale
 * alike.
 */
class QuickSettingsWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.MEDIUM_SHORT_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // An exception while setting up the glass container falls through to the error placeholder,
        // keeping this instance from failing.
        try {
            provideContent {
                GlassWidgetContainer(
                    tier = PremiumAppearance.Major,
                    modifier = GlanceModifier.fillMaxSize(),
                    content = ComposableSingletonsQuickActionWidgets.quickSettingsContent
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fall back to a simpler layout if the main content fails
            provideContent(ComposableSingletonsQuickActionWidgets.quickSettingsError)
        }
    }
}
