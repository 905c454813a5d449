package com.quarora.app.tools

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/**
 * A launcher's part for the start commands: binds a widget of a receiver at a size on Robolectric's
 * AppWidgetManager, sends its receiver the broadcasts a launcher's system would, shows the views its
 * RemoteViews make, and clicks them.
 */
internal class Launcher(private val app: Context, receiverClassName: String, sizeSpec: String?) {

    val component = ComponentName(app, Class.forName(receiverClassName))
    val id = 1
    private val manager = AppWidgetManager.getInstance(app)
    private val widthPx: Int
    private val heightPx: Int

    init {
        // Robolectric hands an explicit broadcast also to every receiver whose filter matches its
        // action; a launcher's APPWIDGET_UPDATE reaches only this provider, so the others go.
        shadowOf(app as android.app.Application).registeredReceivers
            .filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && it.broadcastReceiver.javaClass.name != component.className }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        val receiver = app.packageManager.getReceiverInfo(component, PackageManager.GET_META_DATA)
        val providerXml = receiver.metaData?.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) ?: 0
        val info = AppWidgetProviderInfo().apply {
            provider = component
            if (providerXml != 0) readProviderSize(app.resources.getXml(providerXml), this)
        }
        val (cellsW, cellsH) = (sizeSpec ?: "").split('x').mapNotNull { it.toIntOrNull() }
            .takeIf { it.size == 2 } ?: listOf((info.minWidth + 30) / 70, (info.minHeight + 30) / 70)
        val widthDp = 70 * cellsW - 30
        val heightDp = 70 * cellsH - 30
        shadowOf(manager).addInstalledProvider(info)
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        val px = { dp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), app.resources.displayMetrics).toInt() }
        widthPx = px(widthDp)
        heightPx = px(heightDp)
        println("Placed ${component.className} as widget $id, ${cellsW}x$cellsH cells (${widthDp}x$heightDp dp)")
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        Host.settle(5000)
    }

    fun show(name: String) {
        val view = shadowOf(manager).getViewFor(id)
        if (view == null) {
            println("== $name: the widget has no views yet")
            return
        }
        Host.savePng(view, name, widthPx, heightPx)
        println("== $name: texts and content descriptions of the widget's views (* = clickable)")
        Host.views(view).filter { Host.label(it) != null && it.visibility == View.VISIBLE }.forEach {
            println("  " + (if (clickable(it) != null) "* " else "  ") + Host.label(it))
        }
    }

    /** Clicks the view labelled [target] (or the nearest clickable ancestor), as a launcher does. */
    fun tap(target: String) {
        val root = shadowOf(manager).getViewFor(id)
        val view = root?.let { r ->
            Host.views(r).firstOrNull { Host.label(it) == target }
                ?: Host.views(r).firstOrNull { Host.label(it)?.contains(target, ignoreCase = true) == true }
        }
        val clickable = view?.let { clickable(it) }
        if (clickable == null) {
            println("Tap \"$target\": no clickable view with that text")
            return
        }
        println("Tap \"$target\" on the widget")
        clickable.performClick()
        Host.settle(5000)
    }

    private fun clickable(view: View): View? {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }

    private fun readProviderSize(parser: android.content.res.XmlResourceParser, info: AppWidgetProviderInfo) {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "appwidget-provider") {
                val dp = { attr: String -> parser.getAttributeValue(ANDROID_NS, attr)?.replace(Regex("[a-z]+$"), "")?.toFloatOrNull()?.toInt() ?: 40 }
                info.minWidth = dp("minWidth")
                info.minHeight = dp("minHeight")
            }
        }
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

        /**
         * The device's battery, as its sticky ACTION_BATTERY_CHANGED broadcast tells it:
         * "LEVEL[,usb|ac|wireless]" (a plug source means charging).
         */
        fun setBattery(app: Context, spec: String) {
            val parts = spec.split(',')
            val plugged = when (parts.getOrNull(1)?.lowercase()) {
                "usb" -> BatteryManager.BATTERY_PLUGGED_USB
                "ac" -> BatteryManager.BATTERY_PLUGGED_AC
                "wireless" -> BatteryManager.BATTERY_PLUGGED_WIRELESS
                else -> 0
            }
            app.sendStickyBroadcast(
                Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, parts[0].toInt())
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                    .putExtra(
                        BatteryManager.EXTRA_STATUS,
                        if (plugged != 0) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING
                    )
            )
            println("Battery: ${parts[0]}%" + if (plugged != 0) ", charging (${parts[1]})" else "")
        }
    }
}
