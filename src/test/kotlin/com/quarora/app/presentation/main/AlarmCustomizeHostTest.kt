/*
 * Drives the alarm-clock customise screen inside MainActivity through its Compose semantics tree.
 * It checks that Apply & Pin leaves the chosen settings waiting as a pending customisation. The
 * test sets AlarmCustomizeHost as the activity's content and lets the main looper settle. It then
 * taps three labels in order and finally consumes the pending slot from
 * AlarmClockCustomizationPrefs.
 */
package com.quarora.app.presentation.main

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomization
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomizationPrefs
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign5WidgetReceiver
import com.quarora.app.tools.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AlarmCustomizeHostTest {

    /**
     * Depth-first list of the view and all its descendants, root first. A view that is not a
     * ViewGroup yields only itself. The Compose roots are picked out of this list.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun tap(activity: MainActivity, label: String) {
        val nodes = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        // first throws when no node's text matches, so a renamed label stops the test here. A text
        // with several parts is joined with spaces before the comparison.
        var node: SemanticsNode? = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") == label }
        // The text often sits on a child of the clickable node, so the walk climbs parents until
        // one carries OnClick. If none does, node ends null and the !! below throws.
        while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Half a second of looper time lets the click's recomposition run before the next tap
        // searches for a label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun applyFromTheCatalogKeepsTheSettingsForTheWidgetItPins() {
        val app = Host.start()
        val info = WidgetInfo("Alarm Clock 2", "", WidgetCategory.ALARM_CLOCK, AlarmDesign5WidgetReceiver::class.java, fallbackPreviewLabel = "2x2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent { activity.AlarmCustomizeHost(info, null) {} }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        tap(activity, "Capsule")
        tap(activity, "Large")
        tap(activity, "Apply & Pin Widget")

        // Consuming the slot returns whatever Apply left there. Capsule and Large are expected to
        // appear as backgroundStyle 1 and sizePercent 120.
        assertEquals(
            AlarmClockCustomization(accentColorArgb = 0xFFFFFFFF.toInt(), backgroundEnabled = true, backgroundStyle = 1, sizePercent = 120),
            AlarmClockCustomizationPrefs.consumePending(app)
        )
    }
}
