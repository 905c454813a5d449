package com.quarora.app.tools

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's widget placement (not part of the test run), doing a launcher's part: binds the
 * widget of the receiver -Dwidget (a class name) at -Dwidget.size (cells, e.g. 2x2; default the
 * manifest's provider size) on Robolectric's AppWidgetManager, sends APPWIDGET_ENABLED and
 * APPWIDGET_UPDATE through that receiver, prints the texts and content descriptions of the views
 * its RemoteViews make and writes a PNG. -Dwidget.tap="A;B" clicks the views labelled A, then B
 * (their click PendingIntents fire as on a launcher); -Dwidget.wait=SECONDS lets time pass first,
 * sending the alarms that fall due; -Ddevice.battery=67,usb sets the device's battery.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class PlaceWidget {

    @Test
    fun place() {
        val app = Host.start()
        Host.prop("device.battery")?.let { Launcher.setBattery(app, it) }
        val widget = Launcher(app, Host.prop("widget") ?: error("-Dwidget=<receiver class> is needed"), Host.prop("widget.size"))
        widget.show("widget-0")
        Host.prop("widget.wait")?.toLongOrNull()?.let { seconds ->
            println("Waiting $seconds s")
            Host.settle(seconds * 1000)
            widget.show("widget-waited")
        }
        Host.prop("widget.tap")?.split(';')?.forEachIndexed { i, target ->
            widget.tap(target)
            widget.show("widget-${i + 1}")
        }
    }
}
