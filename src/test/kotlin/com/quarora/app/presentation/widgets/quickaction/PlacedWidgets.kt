package com.quarora.app.presentation.widgets.quickaction

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.quarora.app.tools.Host

/**
 * A launcher's part for the shortcut, quick-action and calculator widget tests: binds a receiver's
 * widget at a size, sends its update, and reads and taps the views its RemoteViews make.
 */
internal object PlacedWidgets {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    /** Robolectric runs no manifest ContentProvider, so WorkManager (Glance's sessions) starts here, once for each test's Application. */
    fun startWorkManager() {
        Host.start()
    }

    /**
     * Binds [receiver]'s widget under [id] with min and max sizes both set to the given dp, so it
     * has one fixed size.
     */
    fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        // The receiver's own onUpdate, as for the system's update broadcast (a broadcast here would reach
        // every receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val glanceReceiver = receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver
        // onUpdate finishes through goAsync(), which needs a pending result. A receiver built by
        // hand has none, so Robolectric's non-public factory is reached by reflection.
        glanceReceiver.setPendingResult(
            Class.forName("org.robolectric.shadows.ShadowBroadcastPendingResult")
                .getDeclaredMethod("create", Int::class.java, String::class.java, Bundle::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(null, 0, null, null, false) as BroadcastReceiver.PendingResult
        )
        glanceReceiver.onUpdate(app, manager, intArrayOf(id))
        // The first view only shows that something was drawn; settle() then lets later redraws
        // from Glance's session land.
        waitFor { shadowOf(manager).getViewFor(id) != null }
        settle()
    }

    /** Lets the main looper and Glance's sessions, which run on real threads and time, work for [steps] tenths of a second. */
    fun settle(steps: Int = 5) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** Settles until [done] holds, for 60 s at most; returns whether it held. */
    fun waitFor(done: () -> Boolean): Boolean {
        // 600 rounds of settle(1), each 100 ms, give the 60 s limit. A [done] that throws, such as
        // root() before the first draw, counts as false.
        var left = 600
        while (left-- > 0 && !runCatching(done).getOrDefault(false)) settle(1)
        // Checked once more after the loop, so a condition met on the last round still counts.
        return runCatching(done).getOrDefault(false)
    }

    /** Whether the widget shows [label], once its redraw has come. */
    fun shows(id: Int, label: String): Boolean = waitFor { label in labels(id) }

    /** The next activity started, once one has been. */
    fun started(): Intent? {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, so each call yields a different
        // activity.
        return shadowOf(app).nextStartedActivity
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
        // The click handler may sit on an ancestor of the labelled view, so each match walks up
        // its parents to the first clickable one.
        val target = views(root(id)).filter {
            (it as? TextView)?.text?.toString() == label || it.contentDescription?.toString() == label
        }.mapNotNull { view ->
            generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.firstOrNull()
        tap(target ?: error("nothing clickable holds \"$label\" in ${labels(id)}"))
    }

    /**
     * Settles after the click so the started activity, toast or redraw can be observed.
     */
    fun tap(view: View) {
        view.performClick()
        settle()
    }
}
