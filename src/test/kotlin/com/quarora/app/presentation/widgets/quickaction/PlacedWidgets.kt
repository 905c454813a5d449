package com.quarora.app.presentation.widgets.quickaction

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A launcher's part for the shortcut, quick-action and calculator widget tests: binds a receiver's
 * widget at a size, sends its update, and reads and taps the views its RemoteViews make.
 */
internal object PlacedWidgets {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        // Robolectric runs no manifest ContentProvider, so WorkManager (Glance's sessions) starts here.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        settle()
    }

    /** Lets the main looper and Glance's worker threads run for [millis] of fake time. */
    fun settle(millis: Long = 4000) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            left -= 100
        }
    }

    fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The texts and content descriptions the widget shows. */
    fun labels(id: Int): List<String> = views(root(id)).filter { it.visibility == View.VISIBLE }.mapNotNull {
        ((it as? TextView)?.text?.toString() ?: it.contentDescription?.toString())?.takeIf(String::isNotBlank)
    }.toList()

    fun clickables(id: Int): List<View> = views(root(id)).filter { it.hasOnClickListeners() }.toList()

    /** Taps the first clickable view that holds the text or content description [label]. */
    fun tap(id: Int, label: String) {
        val target = views(root(id)).filter {
            (it as? TextView)?.text?.toString() == label || it.contentDescription?.toString() == label
        }.mapNotNull { view ->
            generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.firstOrNull()
        tap(target ?: error("nothing clickable holds \"$label\""))
    }

    fun tap(view: View) {
        view.performClick()
        settle()
    }
}
