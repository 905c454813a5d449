package com.quarora.app.tools

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SizeF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.RemoteViews
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/**
 * A launcher's part for the start commands: binds a widget of a receiver at a size on Robolectric's
 * AppWidgetManager (with the provider info and sizes the system gives), sends its receiver the
 * broadcasts a launcher's system would, shows what the widget sends in an AppWidgetHostView in a
 * window of its own, as on a home screen, and clicks its views.
 */
internal class Launcher(private val app: Context, receiverClassName: String, sizeSpec: String?, val id: Int = 1) {

    val component = ComponentName(app, Class.forName(receiverClassName))
    private val manager = AppWidgetManager.getInstance(app)
    private val host = AppWidgetHostView(app)
    private val widthPx: Int
    private val heightPx: Int

    init {
        // Robolectric hands an explicit broadcast also to every receiver whose filter matches its
        // action; a launcher's APPWIDGET_UPDATE reaches only the placed providers, so the others go.
        val providers = placed.values.filter { it.app === app }.map { it.component.className } + component.className
        shadowOf(app as android.app.Application).registeredReceivers
            .filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && it.broadcastReceiver.javaClass.name !in providers }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        val receiver = app.packageManager.getReceiverInfo(component, PackageManager.GET_META_DATA)
        val providerXml = receiver.metaData?.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) ?: 0
        val info = AppWidgetProviderInfo().apply {
            provider = component
            // The system's provider info carries the receiver's own (its label and icon).
            providerInfo = receiver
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
            putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(widthDp.toFloat(), heightDp.toFloat())))
        })
        val px = { dp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), app.resources.displayMetrics).toInt() }
        widthPx = px(widthDp)
        heightPx = px(heightDp)
        host.setAppWidget(id, info)
        host.setPadding(0, 0, 0, 0)
        app.getSystemService(WindowManager::class.java)!!.addView(host, WindowManager.LayoutParams(
            widthPx, heightPx, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP or Gravity.START })
        placed[id] = this
        println("Placed ${component.className} as widget $id, ${cellsW}x$cellsH cells (${widthDp}x$heightDp dp)")
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        Host.settle(5000)
    }

    /** What the system hands the launcher when the provider updates the widget. */
    fun update(views: RemoteViews) {
        if (Looper.myLooper() == Looper.getMainLooper()) host.updateAppWidget(views)
        else Handler(Looper.getMainLooper()).post { host.updateAppWidget(views) }
    }

    fun show(name: String) {
        if (host.childCount == 0) {
            println("== $name: the widget has no views yet")
            return
        }
        Host.savePng(host, name, widthPx, heightPx)
        println("== $name: texts and content descriptions of the widget's views (#N = clickable, tapped with -Dwidget.tap=#N)")
        val clickables = clickables()
        Host.views(host).drop(1).filter { it.isShown }.forEach { view ->
            val n = clickables.indexOf(clickable(view, clickables)) + 1
            val label = Host.label(view) ?: if (view in clickables && Host.views(view).none { Host.label(it) != null }) "[${view.javaClass.simpleName}]" else null
            label?.let { println("  " + (if (n > 0) "#$n ".padEnd(5) else "     ") + it) }
        }
    }

    /** Clicks the view labelled [target] (or the nearest clickable ancestor), or the Nth clickable view for "#N", as a launcher does. */
    fun tap(target: String) {
        val clickables = clickables()
        val view = if (target.matches(Regex("#\\d+"))) clickables.getOrNull(target.drop(1).toInt() - 1) else {
            val shown = Host.views(host).drop(1).filter { it.isShown }
            (shown.firstOrNull { Host.label(it) == target } ?: shown.firstOrNull { Host.label(it)?.contains(target, ignoreCase = true) == true })
                ?.let { clickable(it, clickables) }
        }
        if (view == null) {
            println("Tap \"$target\": no clickable view with that text")
            return
        }
        println("Tap \"$target\" on the widget")
        val list = view.parent as? AdapterView<*>
        if (list != null && !view.hasOnClickListeners()) {
            val position = list.getPositionForView(view)
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
        } else view.performClick()
        Host.settle(5000)
    }

    /** -Dwidget.tap's targets in turn ("A;B;#3"), showing the widget after each. */
    fun tapAll(targets: String?, name: String = "widget") {
        targets?.split(';')?.forEachIndexed { i, target ->
            tap(target)
            show("$name-${i + 1}")
        }
    }

    /** The views a tap reaches: those with a click listener, check boxes and switches with a response, and the items of a collection. */
    private fun clickables(): List<View> = Host.views(host).filter { view ->
        view.isShown && (view.hasOnClickListeners() || (view is CompoundButton && checkedChangeListener.get(view) != null) ||
            (view.parent as? AdapterView<*>)?.onItemClickListener != null)
    }.toList()

    private fun clickable(view: View, clickables: List<View>): View? =
        generateSequence(view) { it.parent as? View }.firstOrNull { it in clickables }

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
        private val checkedChangeListener = CompoundButton::class.java.getDeclaredField("mOnCheckedChangeListener").apply { isAccessible = true }

        /** The widgets placed on the home screen, by id. */
        val placed = mutableMapOf<Int, Launcher>()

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
