/*
 * Declares a Glance home-screen widget that always renders Music14Content, sized through the
 * shared responsive mode from WidgetSize.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class Music14Widget : GlanceAppWidget() {
    /**
     * Responsive mode makes Glance compose the content once for each declared size.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            Music14Content()
        }
    }
}
