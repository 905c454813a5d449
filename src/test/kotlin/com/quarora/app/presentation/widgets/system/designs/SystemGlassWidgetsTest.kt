/*
 * Robolectric tests that place the system glass widget designs and check what they draw and show,
 * against a device set up in device() with 75 % of memory and 50 % of the data partition in use.
 * The ring tests compare single pixels of the widget's picture with the accent stored for widget
 * 1, so a pixel's colour tells whether the ring has reached that angle. Other tests read the
 * Performance design's texts and follow a tap through to an accent change and a redraw.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Environment
import com.quarora.app.presentation.widgets.system.WidgetProbe
import com.quarora.app.tools.Host
import com.quarora.app.tools.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class SystemGlassWidgetsTest {

    private val app = Host.start()

    @Before
    fun device() {
        // 3072 of 4096 MB of memory in use (75 %), half of the data partition.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 }
        )
        // The three counts are total, free and available blocks, so 500 of 1000 blocks are in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500)
    }

    /** Places [receiver]'s design as widget 1; returns its ring picture and the accent it is drawn in. */
    private fun ring(receiver: Class<*>, label: String): Pair<android.graphics.Bitmap, Int> {
        Launcher(app, receiver.name, "2x2")
        // The accent comes from the stored settings of widget 1, so the tests compare pixels with
        // the colour the design actually uses.
        return WidgetProbe.bitmap(label) to SystemController.peek(app, 1, getSystemDesignNumber(receiver)).accentColorArgb
    }

    // The ring (radius 150 around the middle of the 400 px picture) fills clockwise from 12 o'clock.
    @Test
    fun memoryRingFillsTheUsedShareOfMemory() {
        val (picture, accent) = ring(MemoryGlassReceiver::class.java, "memory")
        // (200, 350) lies 150 px straight below the centre, at 6 o'clock. With 75 % in use the
        // fill reaches 9 o'clock, so this point is covered and the one at 10:30 is not.
        assertEquals(accent, picture.getPixel(200, 350)) // 50 %
        assertNotEquals(accent, picture.getPixel(94, 94)) // 87.5 %
    }

    @Test
    fun storageRingFillsTheUsedShareOfTheDataPartition() {
        val (picture, accent) = ring(StorageRingGlassReceiver::class.java, "storage ring")
        // (350, 200) is at 3 o'clock. A 50 % fill ends at 6 o'clock, so 9 o'clock at (50, 200)
        // stays uncovered.
        assertEquals(accent, picture.getPixel(350, 200)) // 25 %
        assertNotEquals(accent, picture.getPixel(50, 200)) // 75 %
    }

    @Test
    fun performanceShowsFiveColumnsWithSparklines() {
        Launcher(app, PerformanceGlassReceiver::class.java.name, "4x2")
        val texts = WidgetProbe.texts()
        val columns = listOf("CPU", "RAM", "Storage", "GPU", "Network")
        assertTrue(texts.toString(), texts.containsAll(columns + columns.map { "$it activity" }))
        // 3072 of 4096 MB gives the 75 %.
        assertEquals("75%", texts[texts.indexOf("RAM") + 1]) // each column: label, value, graph
    }

    @Test
    fun tapOpensTheWidgetsCustomizeScreenAndApplyRedrawsItsAccent() {
        val orange = 0xFFFF991F.toInt()
        Launcher(app, MemoryGlassReceiver::class.java.name, "2x2")
        val edit = WidgetProbe.tap("memory")
        assertEquals(ACTION_EDIT_SYSTEM_WIDGET, edit.action)
        assertEquals(1, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        WidgetProbe.applyAccent(edit, orange)
        assertEquals(orange, SystemController.peek(app, 1, 5).accentColorArgb)
        // The redraw after the accent change is asynchronous, so the picture is polled until its 6
        // o'clock pixel turns orange.
        WidgetProbe.until { WidgetProbe.bitmap("memory").getPixel(200, 350) == orange }
        assertEquals(orange, WidgetProbe.bitmap("memory").getPixel(200, 350))
    }
}
