package com.quarora.app.presentation.widgets.system

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads widget 1 that tools.Launcher placed, taps it, and drives the customize screen it opens. */
internal object WidgetProbe {

    private val app get() = RuntimeEnvironment.getApplication()
    private val shadow get() = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Widget 1 as shown at [w] x [h] dp. Robolectric's own view of a responsive widget is its
     * smallest layout, so with a size the last RemoteViews are applied for that size.
     */
    fun view(w: Float? = null, h: Float = w ?: 0f): View {
        // Waits for the first draw of widget 1 before reading it.
        until { shadow.getViewFor(1) != null }
        if (w == null) return shadow.getViewFor(1)!!
        // ShadowAppWidgetManager keeps its per-id state in private fields, so widgetInfos and
        // lastRemoteViews are read by reflection.
        val info = (shadow.javaClass.getDeclaredField("widgetInfos").apply { isAccessible = true }.get(shadow) as Map<*, *>)[1]!!
        val views = info.javaClass.getDeclaredField("lastRemoteViews").apply { isAccessible = true }.get(info) as RemoteViews
        // getRemoteViewsToApply picks the responsive layout for this size. [h] defaults to [w], so
        // view(180f) is a 180 × 180 dp widget.
        return views.getRemoteViewsToApply(app, SizeF(w, h)).apply(app, FrameLayout(app))
    }

    fun texts(view: View = view()): List<String> = Host.views(view).mapNotNull { Host.label(it) }.toList()

    /** The bitmap of the image labelled [label] (Glance sends it whole). */
    fun bitmap(label: String, view: View = view()): Bitmap =
        ((Host.views(view).first { Host.label(it) == label } as ImageView).drawable as BitmapDrawable).bitmap

    /** Runs the main looper, giving real time to Glance's work, until [done] (at most ~60 s). */
    fun until(done: () -> Boolean) {
        // 1000 rounds, each 100 ms of looper time and 50 ms of sleep. It returns without failing
        // on timeout, so the caller's next check is what fails.
        repeat(1000) {
            if (runCatching(done).getOrDefault(false)) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Clicks the widget's view labelled [label] as a launcher does; returns the activity it starts. */
    fun tap(label: String): Intent {
        var v: View? = Host.views(view()).first { Host.label(it) == label }
        // Walks up to the first ancestor with a click listener. The cast fails if none has one.
        while (!v!!.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent, so the one seen is kept in [started].
        until { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** Starts [intent]'s activity, picks [accent] in its customize screen and applies; returns it. */
    fun applyAccent(intent: Intent, accent: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        pickAccentAndApply(accent)
        until { activity.isFinishing }
        return activity
    }

    fun pickAccentAndApply(accent: Int) {
        until { node("Pick accent color") != null }
        click("Pick accent color")
        // The colour's label holds the ARGB value as eight hex digits. For example,
        // 0xFF336699.toInt() gives "Color #FF336699".
        until { node("Color #%08X".format(accent)) != null }
        click("Color #%08X".format(accent))
        // Clicked without waiting, since "Apply" is expected on the same screen once the colour is
        // picked.
        click("Apply")
    }

    fun click(label: String) {
        var n: SemanticsNode? = node(label)!!
        while (!n!!.config.contains(SemanticsActions.OnClick)) n = n.parent
        n.config[SemanticsActions.OnClick].action!!.invoke()
        // Advances only the main looper; work on other threads needs until().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** The Compose node labelled [label] in any window (the activity's or a dialog's). */
    @Suppress("UNCHECKED_CAST")
    fun node(label: String): SemanticsNode? {
        // WindowManagerGlobal's private mViews holds the root view of every window, dialogs
        // included. It is copied with toList() before walking.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        // A node matches on its texts joined by spaces, or on its content description when it has
        // no text.
        return roots.toList().flatMap { Host.views(it).filterIsInstance<ViewRootForTest>().toList() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .firstOrNull {
                (it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
                    ?: it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")) == label
            }
    }
}
