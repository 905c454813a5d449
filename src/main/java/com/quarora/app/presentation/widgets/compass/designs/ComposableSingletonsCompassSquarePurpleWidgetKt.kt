/*
 * Holds the composable body of the purple square compass. Each composition reads the heading and
 * availability, draws a 400px square dial or the unavailable face, and passes it to
 * CompassSquarePurpleContent.
 */
package com.quarora.app.presentation.widgets.compass.designs

import androidx.compose.runtime.Composable
import androidx.glance.LocalContext
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassSquarePurpleContent

// Content of the square compass widget with a fixed purple accent.
object ComposableSingletonsCompassSquarePurpleWidgetKt {
  /**
   * Unlike CompassSquareWidget, this design uses a fixed accent and reads no per-widget
   * customization or background.
   */
  internal val content: @Composable () -> Unit = {
    val context = LocalContext.current
    val heading = CompassController.heading(context)
    val available = CompassController.isAvailable(context)
    val accent = 0xFFC084FC.toInt()
    val bitmap =
        if (available) {
          CompassBitmaps.squareDial(400, heading, accent)
        } else {
          // Passes false, as CompassSquareWidget does.
          CompassBitmaps.unavailable(400, false, accent)
        }
    CompassSquarePurpleContent(
            dial = bitmap,
            headingDeg = heading,
            available = available,
        )
  }
}
