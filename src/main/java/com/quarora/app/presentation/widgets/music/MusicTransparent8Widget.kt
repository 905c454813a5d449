/*
 * Glance widget that renders MusicTransparent8Content, sized by the shared responsive mode.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class MusicTransparent8Widget : GlanceAppWidget() {
    /**
     * Same value as the other MusicTransparent widgets, so changing it in WidgetSize changes them
     * all.
     */
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { MusicTransparent8Content() }
    }
}
