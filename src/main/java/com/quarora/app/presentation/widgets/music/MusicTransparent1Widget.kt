/*
 * Home-screen widget that renders the tiny glass music layout, with the size mode that all four
 * transparent music widgets share.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class MusicTransparent1Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    /**
     * Glance calls this per widget id; the composable takes no arguments, so it gets its own data.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            MusicGlassTinyContent()
        }
    }
}
