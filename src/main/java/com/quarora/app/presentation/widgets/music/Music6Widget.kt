/*
 * Renders the design-6 music widget with Glance: each composition fetches this instance's
 * customization through MusicController.peek and passes it, along with the design number, to
 * Glance.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class Music6Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Content reads context and id from composition locals.
            val context = LocalContext.current
            val id = LocalGlanceId.current
            // peek never adopts a pending design; the first lookup for an instance loads prefs,
            // and later lookups reuse the cached entry or one stored by set.
            Glance(
                context,
                id,
                MusicController.peek(context, musicAppWidgetId(id), 6),
                6
            )
        }
    }
}
