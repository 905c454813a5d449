/*
 * Base for these widgets: Glance's provideGlance entry point only forwards to renderContent, which
 * each subclass implements.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget

abstract class BaseAiWidget : GlanceAppWidget() {

    abstract suspend fun renderContent(context: Context, id: GlanceId)

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        renderContent(context, id)
    }
}
