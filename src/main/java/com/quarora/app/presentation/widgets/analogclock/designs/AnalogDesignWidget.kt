/*
 * Renders an analog clock app widget whose face, size and hand style come from the constructor
 * flags. On each composition it reads the saved per-widget customization and a fresh clock
 * snapshot, and builds one face bitmap through AnalogDesign1Controller. It then shows either live
 * hands drawn over that bitmap or the bitmap alone. Tapping anywhere runs
 * EditAnalogDesign1Callback with the app widget id. If any setup step throws something other than
 * cancellation, the widget shows AnalogDesign1Content with no bitmap and no customization.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.time.ClockRepositoryImpl
import com.quarora.app.domain.usecase.GetClockSnapshotUseCase
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1Controller
import kotlin.coroutines.cancellation.CancellationException

/**
 * design picks the face drawn by faceBitmap and its bitmap size; liveHands picks the content
 * branch; the other flags only reach AnalogLiveContent.
 */
abstract class AnalogDesignWidget(
    private val design: Int,
    private val liveHands: Boolean = true,
    private val edgeSecond: Boolean = false,
    private val orbitSecond: Boolean = false,
    private val ringHands: Boolean = false,
    private val squareHands: Boolean = false,
    private val batonHands: Boolean = false,
    private val redSecond: Boolean = false,
    private val solarHands: Boolean = false,
    private val dualArcHands: Boolean = false,
    private val midnightSecond: Boolean = false,
    private val radarSecond: Boolean = false
) : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.ANALOG_CLOCK_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val getClockSnapshot = GetClockSnapshotUseCase(ClockRepositoryImpl(context))
            // Design 3 asks for a 720 face instead of 440, so its bitmap costs more memory to
            // build each minute.
            val faceSize = if (design == 3) 720 else 440
            // Resolved once, before composition; the same id keys the customization lookup and the
            // click parameter.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Read inside composition, so every tick-driven recomposition picks up saved
                // changes without re-providing content.
                val customization = AnalogDesign1Controller.get(context, appWidgetId)
                // The time is taken at each composition, which each minute tick starts.
                analogTick.intValue
                val snapshot = getClockSnapshot()
                // The last argument is !liveHands, so it is true exactly when the static branch
                // will show this bitmap as the whole clock.
                val faceBitmap = AnalogDesign1Controller.faceBitmap(context, design, faceSize, snapshot, true, customization, !liveHands)
                Box(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .clickable(actionRunCallback<EditAnalogDesign1Callback>(actionParametersOf(AnalogDesign1AppWidgetIdKey to appWidgetId))),
                ) {
                    if (liveHands) {
                        AnalogLiveContent(
                            faceBitmap,
                            edgeSecond,
                            orbitSecond,
                            ringHands,
                            squareHands,
                            batonHands,
                            redSecond,
                            solarHands,
                            dualArcHands,
                            midnightSecond,
                            radarSecond,
                            customization.backgroundEnabled,
                            customization.sizePercent,
                            customization.backgroundStyle,
                            customization.ringColorArgb
                        )
                    } else {
                        // Only the bitmap and three background settings are passed; hand flags and
                        // ring color have no effect here.
                        AnalogStaticContent(faceBitmap, customization.backgroundEnabled, customization.sizePercent, customization.backgroundStyle)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not turned into the fallback UI by the catch
            // below.
            throw e
        } catch (e: Exception) {
            // Fallback content when the clock face cannot be prepared
            provideContent {
                // Exceptions thrown later, during composition, are not caught by this block.
                AnalogDesign1Content(null, customization = null)
            }
        }
    }
}
