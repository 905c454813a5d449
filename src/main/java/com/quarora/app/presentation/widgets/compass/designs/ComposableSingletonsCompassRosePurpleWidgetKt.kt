/*
 * Holds the composable body of the purple compass rose. Each composition reads the heading and
 * availability, draws a 400px rose face, or the unavailable face when isAvailable is false, and
 * passes it to CompassRosePurpleContent.
 */
package com.quarora.app.presentation.widgets.compass.designs

import androidx.compose.runtime.Composable
import androidx.glance.LocalContext
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassRosePurpleContent

// Content of the compass rose widget with a fixed purple accent.
object ComposableSingletonsCompassRosePurpleWidgetKt {
  internal val content: @Composable () -> Unit = {
    val context = LocalContext.current
    val heading = CompassController.heading(context)
    val available = CompassController.isAvailable(context)
    val accent = 0xFFC084FC.toInt()
    val bitmap =
        if (available) {
          CompassBitmaps.roseFace(400, heading, accent)
        } else {
          // Passing true matches the other round designs, while the square designs pass false.
          CompassBitmaps.unavailable(400, true, accent)
        }
    CompassRosePurpleContent(
            ring = bitmap,
            headingDeg = heading,
            available = available,
        )
  }
}
