package com.quarora.app.presentation.widgets.appshortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

/**
 * Base class for single-app popular app shortcut widgets.
 * Each app gets its own widget showing that app's content.
 */
abstract class SinglePopularAppWidget(private val app: PopularApp) : GlanceAppWidget() {
    /**
     * Exact size mode recomposes for every size the launcher reports, so the content must lay out
     * correctly at any cell size.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    /**
     * The same app is shown for every placed instance; the widget id does not change content.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {

        provideContent {
            SingleAppContent(app = app)
        }
    }
}
