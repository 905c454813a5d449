/*
 * Defines a Glance home-screen widget that draws Music19Content under the shared responsive size
 * mode from WidgetSize.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.music.ui.Music19Content

class Music19Widget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // No widget id or state is read here, so every placed instance gets the same composable.
        provideContent {
            Music19Content()
        }
    }
}
