/*
 * Places compass widget designs, feeds Robolectric's sensor shadow rotation-vector samples and
 * compares each drawn dial pixel by pixel with the bitmap CompassBitmaps renders for the same
 * size, heading and accent. It also checks when CompassController registers its sensor listener,
 * the editor that a tap opens, and the customization store. CompassController is a single
 * process-wide object, so @Before clears its listener and baseline before each test. place binds
 * the id, then runs the receiver's Glance update. settle, awaitDial and the helpers that poll wait
 * for redraws both on the main looper and on other threads.
 */
package com.quarora.app.presentation.widgets.compass

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.compass.designs.ACTION_EDIT_COMPASS_WIDGET
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.tools.Host
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompassWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    /**
     * A rotation-vector sensor that tests add only when they need a heading; without it the widget
     * draws its unavailable face.
     */
    private val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
    /**
     * The default accent, used as the expected colour in every dial comparison that does not set
     * one.
     */
    private val red = CompassCustomization.DEFAULT.accentColorArgb

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
        // The controller is a process-wide object: drop the listener an earlier test registered.
        CompassController.unregister()
        CompassController.resetBaseline()
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun placedDialsTurnToTheHeadingTheRotationSensorReports() {
        // The sensor is added before placing, so the widgets find a heading sensor when they draw.
        sensors.addSensor(rotation)
        place(CompassSquareWidgetReceiver::class.java, 901, 110, 110)
        place(RadialCompassWidgetReceiver::class.java, 902, 180, 180)

        turnTo(90f)
        val east = CompassController.heading(app)
        // The heading must be within 0.5° of the 90° sent; the 180° case below allows 1°.
        assertEquals(90f, east, 0.5f)
        // The sensor redraws through the direct views; the Glance session may draw the same dial.
        awaitDial(901, CompassBitmaps.classicCompass(400, east, red, app), CompassBitmaps.squareDial(400, east, red))
        // The radial design is compared at 600 × 600 px.
        awaitDial(902, CompassBitmaps.radialCompass(600, 600, east, red, app))

        turnTo(180f)
        val south = CompassController.heading(app)
        assertEquals(180f, south, 1f)
        awaitDial(901, CompassBitmaps.classicCompass(400, south, red, app), CompassBitmaps.squareDial(400, south, red))
    }

    @Test
    fun withoutHeadingSensorsTheCompassShowsItsUnavailableFace() {
        place(CompassRoundWidgetReceiver::class.java, 903, 110, 110)
        // With no rotation sensor added, the dial must equal the unavailable bitmap and no
        // listener may be registered.
        assertTrue(dial(903)!!.sameAs(CompassBitmaps.unavailable(400, true, red)))
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun appStartRestoresTheListeningForAPlacedCompassAndTheScreenStopsAndResumesIt() {
        sensors.addSensor(rotation)
        // With no widget bound, restoring registers nothing and starts no service.
        CompassController.restoreIfPinned(app)
        assertTrue("nothing placed, nothing listens", sensors.listeners.isEmpty())
        assertNull(shadowOf(app).nextStartedService)

        // bind only registers and sizes the id, without drawing, which is enough for
        // restoreIfPinned to find a placed compass.
        bind(CompassSquareWidgetReceiver::class.java, 904, 110, 110)
        CompassController.restoreIfPinned(app)
        // One listener and a started CompassService follow once a compass is bound.
        assertEquals(1, sensors.listeners.size)
        assertEquals(CompassService::class.java.name, shadowOf(app).nextStartedService?.component?.className)

        // Turning the screen off drops the listener; turning it on registers exactly one again.
        CompassController.onScreenStateChanged(app, false)
        assertTrue(sensors.listeners.isEmpty())
        CompassController.onScreenStateChanged(app, true)
        assertEquals(1, sensors.listeners.size)
    }

    @Test
    fun tapOpensTheEditorWhoseApplySavesTheStyleRedrawsAndFinishes() {
        place(CompassSquareWidgetReceiver::class.java, 905, 110, 110)
        tap(views(root(905)).first { it.hasOnClickListeners() })
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, edit.component?.className)
        assertEquals(ACTION_EDIT_COMPASS_WIDGET, edit.action)
        assertEquals(905, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        val activity = Robolectric.buildActivity(MainActivity::class.java, edit).setup().get()
        settle()
        // The chips come after the preview, which may name the size too.
        click(activity, nodes(activity).last { text(it) == "Capsule" })
        click(activity, nodes(activity).last { text(it) == "Large" })
        click(activity, nodes(activity).first { text(it) == "Apply" })
        // Runs up to 20 settle rounds and stops once the editor is finishing.
        repeat(20) { if (!activity.isFinishing) settle() }
        // The style stored for widget 905 with design 1 must keep the red accent and hold what the
        // chips chose.
        assertEquals(CompassCustomization(red, true, 1, 120), CompassCustomizationPrefs.load(app, 905, 1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSavedAccentRecoloursThePlacedDial() {
        sensors.addSensor(rotation)
        place(CompassSquareWidgetReceiver::class.java, 906, 110, 110)
        val green = 0xFF22C55E.toInt()
        // Saves a green accent for 906 and then redraws it by hand, so the dial must match a green
        // squareDial at the current heading.
        CompassCustomizationController.set(app, 906, 1, CompassCustomization(green))
        MainScope().launch { CompassSquareWidget().update(app, AppWidgetId(906)) }
        settle()
        assertTrue(dial(906)!!.sameAs(CompassBitmaps.squareDial(400, CompassController.heading(app), green)))
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    fun aPendingCatalogChoiceGoesToTheNextCompassOnlyAndTheLastOneIsKeptPerDesign() {
        val blue = CompassCustomization(0xFF3B82F6.toInt(), backgroundEnabled = true)
        CompassCustomizationPrefs.savePending(app, blue)
        // peek for 907 leaves the pending choice in place; get for 908 takes it, and 909 then
        // falls back to the default.
        assertEquals(CompassCustomization.DEFAULT, CompassCustomizationController.peek(app, 907, 2))
        assertEquals(blue, CompassCustomizationController.get(app, 908, 2))
        assertEquals(CompassCustomization.DEFAULT, CompassCustomizationController.get(app, 909, 2))
        CompassCustomizationController.set(app, 909, 3, blue)
        // Setting a customization for design 3 records it as that design's last one; design 4,
        // never set, has none.
        assertEquals(blue, CompassCustomizationPrefs.loadLast(app, 3))
        assertNull(CompassCustomizationPrefs.loadLast(app, 4))
    }

    @Test
    fun designNumbersAndWidgetsFollowTheReceiver() {
        // The radial receiver maps to design 8, and a class that is not a compass receiver falls
        // back to design 1.
        assertEquals(8, RadialCompassWidgetReceiver::class.java.getCompassDesignNumber())
        assertEquals(1, String::class.java.getCompassDesignNumber())
        assertTrue(getCompassWidgetInstance(RadialCompassWidgetReceiver::class.java) is com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidget)
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Sends rotation-vector samples of a flat device facing [degrees] until the smoothed heading is there. */
    private fun turnTo(degrees: Float) {
        // Builds the unit quaternion for a turn about the vertical axis: x and y are 0, z =
        // -sin(θ/2) and w = cos(θ/2); for 90°, half is 45°, so z ≈ -0.707 and w ≈ 0.707.
        val half = Math.toRadians(degrees / 2.0)
        val values = floatArrayOf(0f, 0f, -sin(half).toFloat(), cos(half).toFloat())
        // Twenty samples in a row give the smoothed heading time to settle on the target.
        repeat(20) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(values).build())
            // Past the controller's 100 ms rate limit, so every sample is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(110))
        }
    }

    /** The dial the widget shows: the direct views' compass_dial or the Glance image, both "Compass". */
    private fun dial(id: Int): Bitmap? =
        (views(root(id)).filterIsInstance<ImageView>().firstOrNull { it.contentDescription == "Compass" }?.drawable as? BitmapDrawable)?.bitmap

    /** Waits for the redraws (the direct ones run off the main thread) to show one of [expected]. */
    private fun awaitDial(id: Int, vararg expected: Bitmap) {
        // Up to 100 tries, each advancing the looper by 100 ms of fake time and sleeping 30 ms of
        // real time, before it gives up.
        repeat(100) {
            val shown = dial(id)
            if (shown != null && expected.any { shown.sameAs(it) }) return
            settle(1)
            Thread.sleep(30)
        }
        error("widget $id's dial does not show the expected heading")
    }

    /**
     * Registers the provider, binds the id and sets an exact size, without drawing; returns the
     * component for the ENABLED broadcast.
     */
    private fun bind(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int): ComponentName {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        return component
    }

    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = bind(receiver, id, widthDp, heightDp)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // Launched on the main scope, so the update only runs while settle idles the looper.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        // Polls for up to 20 settle rounds until the id has a view, then settles once more for the
        // redraws that follow.
        for (i in 0 until 20) { if (shadowOf(manager).getViewFor(id) != null) break; settle() }
        settle()
    }

    /**
     * steps defaults to 50 rounds of 100 ms fake time each; awaitDial passes 1 to check between
     * single steps.
     */
    private fun settle(steps: Int = 50) = repeat(steps) {
        // Hands state changed outside a composition to Compose, as its test rule does each step.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    /**
     * Fails with the widget id when nothing has been drawn.
     */
    private fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    /**
     * Lists the root and then each child's subtree in order, depth first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        // Lays out what changed first, as a frame would (a lazy list composes its rows there).
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Joins several text entries with a space; gives null when the node has no text.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun click(activity: MainActivity, node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Goes up to the nearest ancestor that has an OnClick action, since unmerged text nodes
        // sit below the clickable one.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
