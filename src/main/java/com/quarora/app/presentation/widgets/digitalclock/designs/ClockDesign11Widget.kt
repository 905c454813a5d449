/*
 * Renders design 11, a clock with a seconds ring, by handing a RemoteViews layout to
 * ClockSecondsContent with two hooks. One hook tints the time text, circle and progress arc with
 * the accent colour, and the other resizes them by the size factor. Customization is read per
 * widget id for design number 11. A tap runs the edit callback with that id.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import android.os.Build
import android.util.TypedValue
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockSecondsContent

class ClockDesign11Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The Glance id is turned into the platform int id because both the customization lookup
        // and the edit action parameters take that id.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // This is loaded inside provideContent so recompositions see saved changes, and the
            // accent and scale lambdas below capture this value.
            val custom = DigitalClockController.get(context, appWidgetId, 11)
            ClockSecondsContent(
                layoutRes = R.layout.clock_design11_seconds,
                backgroundEnabled = custom.backgroundEnabled,
                backgroundStyle = custom.backgroundStyle,
                sizePercent = custom.sizePercent,
                onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                    actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId)
                ),
                applyAccentColor = { rv ->
                    rv.setTextColor(R.id.cs11_time, custom.accentColorArgb)
                    rv.setInt(R.id.cs11_circle, "setColorFilter", custom.accentColorArgb)
                    rv.setInt(R.id.cs11_progress, "setColorFilter", custom.accentColorArgb)
                },
                // Scale the time text, AM/PM, and both the circle background and the
                // progress arc together with sizePercent.
                applyScale = { rv, factor ->
                    rv.setTextViewTextSize(R.id.cs11_time, TypedValue.COMPLEX_UNIT_SP, 38f * factor)
                    rv.setTextViewTextSize(R.id.cs11_ampm, TypedValue.COMPLEX_UNIT_SP, 13f * factor)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // With factor 1.2, the time text becomes 45.6sp, AM/PM 15.6sp, and both
                        // the circle and the arc 180dp. Below API 31 (S), setViewLayoutWidth and
                        // setViewLayoutHeight are unavailable, so only the text scales.
                        val dim = 150f * factor
                        rv.setViewLayoutWidth(R.id.cs11_circle, dim, TypedValue.COMPLEX_UNIT_DIP)
                        rv.setViewLayoutHeight(R.id.cs11_circle, dim, TypedValue.COMPLEX_UNIT_DIP)
                        rv.setViewLayoutWidth(R.id.cs11_progress, dim, TypedValue.COMPLEX_UNIT_DIP)
                        rv.setViewLayoutHeight(R.id.cs11_progress, dim, TypedValue.COMPLEX_UNIT_DIP)
                    }
                },
            )
        }
    }
}
