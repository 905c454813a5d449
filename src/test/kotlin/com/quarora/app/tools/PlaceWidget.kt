package com.quarora.app.tools

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's widget placement (not part of the test run), doing a launcher's and the system's
 * part: binds the widget of the receiver -Dwidget (a class name) at -Dwidget.size (cells, e.g. 2x2;
 * default the manifest's provider size) on Robolectric's AppWidgetManager, sends APPWIDGET_ENABLED
 * and APPWIDGET_UPDATE through that receiver, shows its RemoteViews in a launcher's view of it,
 * prints their texts and content descriptions and writes a PNG. -Dwidget.tap="A;#2" clicks the
 * view labelled A, then the 2nd clickable view (their click PendingIntents fire as on a launcher);
 * -Dwidget.wait=SECONDS lets that much of the device's time pass first, sending the alarms that fall
 * due; the -Ddevice.* options (Device) set the device's battery, location, heading and music.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi", shadows = [SystemAppWidgetManager::class, FrameworkAppWidgetHostView::class])
class PlaceWidget {

    @Test
    fun place() {
        val app = Device.start()
        val widget = Launcher(app, Host.prop("widget") ?: error("-Dwidget=<receiver class> is needed"), Host.prop("widget.size"))
        widget.show("widget-0")
        Host.prop("widget.wait")?.toLongOrNull()?.let { seconds ->
            println("Waiting $seconds s")
            Host.settle(seconds * 1000)
            widget.show("widget-waited")
        }
        widget.tapAll(Host.prop("widget.tap"))
    }
}
