/*
 * Renders MusicPlayerWidgetContent with responsive sizing. Unlike LiveMusicWidget, it resolves no
 * widget id and passes no player state or customization, so the content takes no parameters.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class Music10Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { MusicPlayerWidgetContent() }
    }
}
