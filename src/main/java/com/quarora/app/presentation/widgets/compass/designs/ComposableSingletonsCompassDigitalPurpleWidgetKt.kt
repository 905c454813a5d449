/*
 * Holds the composable body of the purple digital compass. Each composition reads the heading and
 * availability, draws a 400px digital face, or the unavailable face when isAvailable is false, and
 * passes it to CompassDigitalPurpleContent.
 */
package com.quarora.app.presentation.widgets.compass.designs

import androidx.compose.runtime.Composable
import androidx.glance.LocalContext
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassDigitalPurpleContent

// Content of the digital compass widget with a fixed purple accent.
object ComposableSingletonsCompassDigitalPurpleWidgetKt {
  internal val content: @Composable () -> Unit = {
    val context = LocalContext.current
    val heading = CompassController.heading(context)
    val available = CompassController.isAvailable(context)
    val accent = 0xFFC084FC.toInt()
    val bitmap =
        if (available) {
          // The accent is a Long literal converted with toInt because the value exceeds
          // Int.MAX_VALUE, and the low 32 bits form the ARGB int.
          CompassBitmaps.digitalFace(400, heading, accent)
        } else {
          CompassBitmaps.unavailable(400, true, accent)
        }
    CompassDigitalPurpleContent(
            ring = bitmap,
            headingDeg = heading,
            available = available,
        )
  }
}
