package com.quarora.app.tools

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's widget placement (not part of the test run), doing a launcher's part: binds the
 * widget of the receiver -Dwidget (a class name) at -Dwidget.size (cells, e.g. 2x2; default the
 * manifest's provider size) on Robolectric's AppWidgetManager, sends APPWIDGET_ENABLED and
 * APPWIDGET_UPDATE through that receiver, prints the texts and content descriptions of the views
 * its RemoteViews make and writes a PNG. -Dwidget.tap="A;B" clicks the views labelled A, then B
 * (their click PendingIntents fire as on a launcher); -Dwidget.wait=SECONDS lets time pass first,
 * sending the alarms that fall due.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class PlaceWidget {

    @Test
    fun place() {
        val app = RuntimeEnvironment.getApplication()
        val component = ComponentName(app, Class.forName(Host.prop("widget") ?: error("-Dwidget=<receiver class> is needed")))
        val manager = AppWidgetManager.getInstance(app)
        val receiver = app.packageManager.getReceiverInfo(component, PackageManager.GET_META_DATA)
        val providerXml = receiver.metaData?.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) ?: 0
        val info = AppWidgetProviderInfo().apply {
            provider = component
            if (providerXml != 0) readProviderSize(app.resources.getXml(providerXml), this)
        }
        val (cellsW, cellsH) = (Host.prop("widget.size") ?: "").split('x').mapNotNull { it.toIntOrNull() }
            .takeIf { it.size == 2 } ?: listOf((info.minWidth + 30) / 70, (info.minHeight + 30) / 70)
        val widthDp = 70 * cellsW - 30
        val heightDp = 70 * cellsH - 30
        shadowOf(manager).addInstalledProvider(info)
        val id = 1
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        println("Placed ${component.className} as widget $id, ${cellsW}x$cellsH cells (${widthDp}x$heightDp dp)")
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        Host.settle(5000)
        val px = { dp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), app.resources.displayMetrics).toInt() }
        show(id, "widget-0", px(widthDp), px(heightDp))
        Host.prop("widget.wait")?.toLongOrNull()?.let { seconds ->
            println("Waiting $seconds s")
            Host.settle(seconds * 1000)
            show(id, "widget-waited", px(widthDp), px(heightDp))
        }
        Host.prop("widget.tap")?.split(';')?.forEachIndexed { i, target ->
            val view = shadowOf(manager).getViewFor(id)?.let { root ->
                Host.views(root).firstOrNull { Host.label(it) == target }
                    ?: Host.views(root).firstOrNull { Host.label(it)?.contains(target, ignoreCase = true) == true }
            }
            var clickable: View? = view
            while (clickable != null && !clickable.hasOnClickListeners()) clickable = clickable.parent as? View
            if (clickable == null) {
                println("Tap \"$target\": no clickable view with that text")
            } else {
                println("Tap \"$target\"")
                clickable.performClick()
                Host.settle(5000)
            }
            show(id, "widget-${i + 1}", px(widthDp), px(heightDp))
        }
    }

    private fun show(id: Int, name: String, widthPx: Int, heightPx: Int) {
        val view = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id)
        if (view == null) {
            println("== $name: the widget has no views yet")
            return
        }
        Host.savePng(view, name, widthPx, heightPx)
        println("== $name: texts and content descriptions of its views (* = clickable)")
        Host.views(view).filter { Host.label(it) != null && it.visibility == View.VISIBLE }.forEach {
            println("  " + (if (it.hasOnClickListeners()) "* " else "  ") + Host.label(it))
        }
    }

    private fun readProviderSize(parser: android.content.res.XmlResourceParser, info: AppWidgetProviderInfo) {
        while (parser.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "appwidget-provider") {
                val dp = { attr: String -> parser.getAttributeValue(ANDROID_NS, attr)?.replace(Regex("[a-z]+$"), "")?.toFloatOrNull()?.toInt() ?: 40 }
                info.minWidth = dp("minWidth")
                info.minHeight = dp("minHeight")
            }
        }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
