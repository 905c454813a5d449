/*
 * Renders one user-authored quote as a Glance widget. provideGlance converts the GlanceId to the
 * platform appWidgetId, then composes CustomQuoteContent with that id and the config from
 * CustomQuoteController.get, which is null when nothing is saved or pending for the widget.
 */
package com.quarora.app.presentation.widgets.quotes

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.quotes.ui.CustomQuoteContent
import kotlin.coroutines.cancellation.CancellationException

val AppWidgetIdKey = ActionParameters.Key<Int>("custom_quote_app_widget_id")
const val ACTION_EDIT_CUSTOM_QUOTE = "com.quarora.app.ACTION_EDIT_CUSTOM_QUOTE"

/**
 * Displays a single quote supplied by the user; shows an error placeholder if the content
 * can't be set up.
 */
class CustomQuoteWidget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

            provideContent {
                CustomQuoteContent(
                    config = CustomQuoteController.get(context, appWidgetId),
                    appWidgetId = appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not caught by the general catch below and
            // shown as an error.
            throw e
        } catch (e: Exception) {
            // Other failures, such as the appWidgetId lookup, fall back to the placeholder.
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
