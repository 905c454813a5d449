package com.quarora.app.tools

import android.app.AlarmManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * What the start commands (AppStart, PlaceWidget) do in the host's place: let the main looper run,
 * fire the alarms that fall due as the system would, print what started, and save a view as a PNG.
 */
internal object Host {

    val out = File(System.getProperty("host.out") ?: "target/screens").apply { mkdirs() }

    fun prop(name: String): String? = System.getProperty(name)?.takeIf { it.isNotBlank() }

    /** Runs the main looper for [millis] of fake time in small steps, sending the alarms that fall due. */
    fun settle(millis: Long = 1500) {
        val context = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
            val now = System.currentTimeMillis()
            alarms.scheduledAlarms.filter { it.triggerAtTime <= now }.forEach { alarm ->
                alarms.fireAlarm(alarm)
                println("  (alarm due at ${java.util.Date(alarm.triggerAtTime)} sent)")
            }
        }
        printStartedActivities()
    }

    fun printStartedActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: break
            println("  started activity: $intent ${intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
        }
    }

    fun savePng(view: View, name: String, widthPx: Int = view.width, heightPx: Int = view.height) {
        if (view.width != widthPx || view.height != heightPx || view.isLayoutRequested) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY),
            )
            view.layout(0, 0, widthPx, heightPx)
        }
        val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF202124.toInt())
        view.draw(Canvas(bitmap))
        val file = File(out, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: ${file.absolutePath}")
    }

    /** Every view below [root], depth first. */
    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The word a view shows: its text, else its content description. */
    fun label(view: View): String? =
        ((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
            ?: view.contentDescription?.toString()?.takeIf { it.isNotBlank() }
}
