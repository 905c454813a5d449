/*
 * Glance widget showing the first frosted music layout for whichever instance is placed.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class MusicFrosted1Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Passes neither context nor id to the content composable.
        provideContent { MusicFrosted1Content() }
    }
}
