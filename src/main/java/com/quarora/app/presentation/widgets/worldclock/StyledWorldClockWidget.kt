package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalState
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockGridContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockListContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStripContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

/**
 * Glass-styled World Clock widget rendering a fixed style and layout.
 */
abstract class StyledWorldClockWidget(
    private val style: WorldClockStyle,
    private val layout: StyledLayout,
    private val receiverName: String,
) : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // A GlanceId that is not an AppWidgetId falls back to -1, which is then passed to the
        // prefs and controller lookups.
        val widgetId = (id as? AppWidgetId)?.appWidgetId ?: -1
        // Customization layout key: 1 = list, 2 = grid, 3 = strip
        val layoutKind = when (layout) {
            StyledLayout.LIST -> 1
            StyledLayout.GRID -> 2
            StyledLayout.STRIP -> 3
        }
        provideContent {
            // Reading the Glance state makes a saved edit (WorldClockController.set changes that state)
            // recompose this, so the cities and settings below are read again.
            LocalState.current
            // The receiver class name is passed along with the widget id, so location prefs stay
            // separate for each widget type.
            val city = WorldClockLocationPrefs.snapshot(context, widgetId, receiverName)
            // A variant whose accent is still the white default shows its style's colour.
            val custom = WorldClockController.get(context, widgetId, layoutKind).let {
                if (it.accentColorArgb == WorldClockCustomization.DEFAULT.accentColorArgb) it.copy(accentColorArgb = style.accentArgb) else it
            }
            when (layout) {
                StyledLayout.LIST -> WorldClockListContent(city, style, custom, widgetId)
                StyledLayout.GRID -> WorldClockGridContent(city, style, custom, widgetId)
                StyledLayout.STRIP -> WorldClockStripContent(city, style, custom, widgetId)
            }
        }
    }
}
