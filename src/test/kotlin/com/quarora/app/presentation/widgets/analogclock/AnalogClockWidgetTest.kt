/*
 * Places analog-clock Glance widgets into Robolectric's AppWidgetManager and checks the bitmaps
 * they draw, the minute-tick alarms they arm, the edit action, the customise screen, and how
 * pending catalog settings are adopted. place binds an id to one provider at 140 in every size
 * option. It leaves only that receiver listening for updates, sends ENABLED then UPDATE, and waits
 * until the manager holds a view for the id. Assertions read pixels from the analog_face bitmap
 * and alarms from the shadow AlarmManager. Glance's work runs on other threads, so every wait
 * polls, and each test ends with Host.awaitGlanceUnlocked.
 */
package com.quarora.app.presentation.widgets.analogclock

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AnalogClock
import android.widget.ImageView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.R
import com.quarora.app.data.time.AnalogDesignRenderer
import com.quarora.app.domain.model.ClockSnapshot
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import com.quarora.app.presentation.widgets.analogclock.designs.ACTION_EDIT_ANALOG_DESIGN1
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign10WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign14WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1AppWidgetIdKey
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1Widget
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.EditAnalogDesign1Callback
import com.quarora.app.presentation.widgets.analogclock.designs.scheduleAllAnalogDesigns
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalogClockWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * The shadow of the app's AlarmManager. Its scheduledAlarms are what armed() filters.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    @After
    fun letGlanceUpdatesFinish() = Host.awaitGlanceUnlocked()

    @Test
    fun placedBatonRingShowsLiveHandsOverItsRingAndReArmsItsMinuteTick() {
        val view = place(AnalogDesign1WidgetReceiver::class.java, 601)
        // Design 1 keeps a live AnalogClock view for its hands over the drawn face.
        assertTrue(views(view).any { it is AnalogClock })
        // The face carries the default light-grey ring at the top of the 440 px face.
        val face = face(view)
        assertEquals(440, face.width)
        assertEquals(AnalogDesign1Customization.DEFAULT.ringColorArgb, face.getPixel(220, 26))

        val action = "com.quarora.app.ACTION_UPDATE_ANALOG_1"
        // single() requires exactly one alarm with design 1's update action; none or two would
        // throw.
        val alarm = armed(action).single()
        // The tick redraws (a new face) and arms the next minute.
        app.getSystemService(AlarmManager::class.java)!!.cancel(alarm.operation!!)
        assertTrue(armed(action).isEmpty())
        Thread.sleep(1_100) // a later second: the face cache keys on the time
        // Sending the PendingIntent delivers the broadcast the alarm would.
        alarm.operation!!.send()
        // Identity comparison: a redraw replaces the face with a new Bitmap object.
        waitFor { face(widgetView(601)) !== face }
        assertNotSame(face, face(widgetView(601)))
        assertEquals(1, armed(action).size)
    }

    @Test
    fun placedRomanExecutiveDrawsItsHandsIntoTheFace() {
        val view = place(AnalogDesign10WidgetReceiver::class.java, 602)
        // Design 10 has no live clock view. Its hands are part of the ImageView's bitmap, found by
        // its content description.
        assertFalse(views(view).any { it is AnalogClock })
        assertTrue(views(view).any { it is ImageView && it.contentDescription == "Analog clock" })
    }

    @Test
    fun editTapOpensMainActivityWithTheEditActionAndWidgetId() = runBlocking {
        // The callback is called directly. The widget id travels both as AppWidgetId and as the
        // AnalogDesign1AppWidgetIdKey parameter.
        EditAnalogDesign1Callback().onAction(app, AppWidgetId(603), actionParametersOf(AnalogDesign1AppWidgetIdKey to 603))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(ACTION_EDIT_ANALOG_DESIGN1, started.action)
        // The default of -1 makes a missing extra fail the assertion.
        assertEquals(603, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun applyingTheCustomizeScreenSavesRedrawsAndFinishes() {
        val id = 604
        place(AnalogDesign1WidgetReceiver::class.java, id)
        // The 12 o'clock baton (ticks on) sits at 0.81 of the ring radius.
        assertEquals(AnalogDesign1Customization.DEFAULT.ringColorArgb, face(widgetView(id)).getPixel(220, 63))

        val intent = Intent(app, MainActivity::class.java).setAction(ACTION_EDIT_ANALOG_DESIGN1)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // setup() runs create, start and resume with the edit intent, which opens the customise
        // screen for this id.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        click(activity, nodes(activity).first { text(it) == "Capsule" })
        // The first toggleable node that is On gets switched off. saved.showTicks being false
        // below shows it is the ticks switch.
        click(activity, nodes(activity).first { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On })
        click(activity, nodes(activity).first { text(it) == "SET CRYSTAL" })
        // Applying saves the style and finishes the activity, possibly after work on other
        // threads, so the test polls for finishing.
        waitFor { activity.isFinishing }

        // The saved style is read back by the widget id the intent carried.
        val saved = AnalogDesign1CustomizationPrefs.load(app, id)
        assertEquals(1, saved.backgroundStyle)
        assertFalse(saved.showTicks)
        assertTrue(saved.backgroundEnabled)
        assertTrue(activity.isFinishing)
        // Redrawn: no baton any more, the capsule background shows there instead.
        waitFor { Color.red(face(widgetView(id)).getPixel(220, 63)) < 0x80 }
        // The red channel is checked again after the wait, so a timeout and a wrong colour fail
        // alike.
        assertTrue(Color.red(face(widgetView(id)).getPixel(220, 63)) < 0x80)
    }

    @Test
    fun settingsPendingFromTheCatalogAreAdoptedByTheNextPlacedWidgetOnly() {
        val red = AnalogDesign1Customization.DEFAULT.copy(ringColorArgb = 0xFFFF0000.toInt(), showTicks = false)
        // The pending slot holds a style for whichever new widget first asks for its
        // customisation.
        AnalogDesign1CustomizationPrefs.savePending(app, red)
        val view = place(AnalogDesign1WidgetReceiver::class.java, 605)
        // The red ring at the top pixel and a fully transparent pixel at the baton's spot show
        // that both changed fields reached the face.
        assertEquals(0xFFFF0000.toInt(), face(view).getPixel(220, 26))
        assertEquals(0, Color.alpha(face(view).getPixel(220, 63)))
        // Adopting the pending style also saves it under the new widget's id.
        assertEquals(red, AnalogDesign1CustomizationPrefs.load(app, 605))
        // The slot is consumed: a second widget gets the defaults, and peek never adopts.
        AnalogDesign1CustomizationPrefs.savePending(app, red)
        // peek returns the default without taking the slot, which is why 607's get still receives
        // red.
        assertEquals(AnalogDesign1Customization.DEFAULT, AnalogDesign1Controller.peek(app, 606))
        assertEquals(red, AnalogDesign1Controller.get(app, 607))
        // 607 consumed the slot, so 608 falls back to the default and the slot is empty
        // afterwards.
        assertEquals(AnalogDesign1Customization.DEFAULT, AnalogDesign1Controller.get(app, 608))
        assertNull(AnalogDesign1CustomizationPrefs.consumePending(app))
        // A peek before a new widget's first get leaves the slot to that get.
        AnalogDesign1CustomizationPrefs.savePending(app, red)
        assertEquals(AnalogDesign1Customization.DEFAULT, AnalogDesign1Controller.peek(app, 610))
        assertEquals(red, AnalogDesign1Controller.get(app, 610))
        // A widget customised in an earlier run keeps its own style; the pending one waits for a new widget.
        AnalogDesign1CustomizationPrefs.save(app, 611, AnalogDesign1Customization.DEFAULT)
        AnalogDesign1CustomizationPrefs.savePending(app, red)
        assertEquals(AnalogDesign1Customization.DEFAULT, AnalogDesign1Controller.get(app, 611))
        assertEquals(red, AnalogDesign1Controller.get(app, 612))
    }

    @Test
    fun savingACustomizationChangesWhatThePlacedWidgetDraws() {
        place(AnalogDesign1WidgetReceiver::class.java, 609)
        // set stores the style only. The widget redraws after update runs, launched on MainScope
        // because update suspends.
        AnalogDesign1Controller.set(app, 609, AnalogDesign1Customization.DEFAULT.copy(ringColorArgb = 0xFFFF0000.toInt(), showTicks = false))
        MainScope().launch { AnalogDesign1Widget().update(app, AppWidgetId(609)) }
        waitFor { face(widgetView(609)).getPixel(220, 26) == 0xFFFF0000.toInt() }
        assertEquals(0xFFFF0000.toInt(), face(widgetView(609)).getPixel(220, 26))
        assertEquals(0, Color.alpha(face(widgetView(609)).getPixel(220, 63)))
        // The last applied style is remembered for the catalog.
        assertEquals(0xFFFF0000.toInt(), AnalogDesign1CustomizationPrefs.loadLast(app)?.ringColorArgb)
    }

    @Test
    fun rendererDrawsHandsOnlyForStaticFacesAndTicksOnlyWhenAsked() {
        // A snapshot at three o'clock, so the hour hand lies on the horizontal through the centre.
        val threeOClock = ClockSnapshot(15, 0, 0, 3, "PM", "Monday", 1, "June", 2026, 23, "UTC")
        val live = AnalogDesignRenderer.render(400, threeOClock, 3, showSecondHand = false)
        // The two renders differ only in showSecondHand. False leaves the hands to a live clock
        // view, while true draws them into the bitmap.
        val static = AnalogDesignRenderer.render(400, threeOClock, 3, showSecondHand = true)
        // The hour hand points right from the centre (200, 200).
        assertEquals(0, Color.alpha(live.getPixel(250, 200)))
        assertEquals(Color.WHITE, static.getPixel(250, 200))
        // The 12 o'clock tick runs from 0.84 to 0.95 of the radius (176 px).
        assertEquals(Color.WHITE, live.getPixel(200, 46))
        // With showTicks false the same tick pixel stays fully transparent.
        assertEquals(0, Color.alpha(AnalogDesignRenderer.render(400, threeOClock, 3, showSecondHand = false, showTicks = false).getPixel(200, 46)))
    }

    @Test
    fun bootSchedulingUsesTheReceiversOwnAlarms() {
        // scheduleAllAnalogDesigns arms alarms without any widget placed. Exactly 17 of them carry
        // the analog update action prefix.
        scheduleAllAnalogDesigns(app)
        val analog = { alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action.orEmpty().startsWith("com.quarora.app.ACTION_UPDATE_ANALOG_") } }
        assertEquals(17, analog().size)
        // Removing the last design-14 widget cancels the very alarm the boot scheduling armed.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(ComponentName(app, AnalogDesign14WidgetReceiver::class.java)))
        settle()
        // The DISABLED broadcast to design 14's receiver removes exactly one alarm, and it is that
        // design's own.
        assertEquals(16, analog().size)
        assertTrue(armed("com.quarora.app.ACTION_UPDATE_ANALOG_14").isEmpty())
    }

    /**
     * Alarms whose saved intent has exactly this action.
     */
    private fun armed(action: String) = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == action }

    private fun place(receiver: Class<*>, id: Int): View {
        val component = ComponentName(app, receiver)
        // An installed provider is needed before the id can be bound to it.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 110; minHeight = 110 })
        shadowOf(manager).bindAppWidgetId(id, component)
        // All four size options are set to 140, so the widget sees one fixed size.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            listOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).forEach { putInt(it, 140) }
        })
        // As a launcher: the update reaches only this provider (Robolectric hands an explicit broadcast
        // to every receiver whose filter matches, so the others go), and its onUpdate makes the
        // receiver known to Glance's updateAll, which the minute ticks use.
        shadowOf(app).registeredReceivers
            .filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && it.broadcastReceiver.javaClass != receiver }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        // ENABLED comes first, matching the order a launcher sends these broadcasts for a first
        // widget.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Glance draws asynchronously, so the view appears only after its update has run.
        waitFor { shadowOf(manager).getViewFor(id) != null }
        return widgetView(id)
    }

    /**
     * !! throws when the manager holds no view for the id yet.
     */
    private fun widgetView(id: Int): View = shadowOf(manager).getViewFor(id)!!

    /**
     * The face must be an ImageView with id analog_face whose drawable is a BitmapDrawable. Any
     * other drawable makes the cast throw.
     */
    private fun face(view: View): Bitmap = (view.findViewById<ImageView>(R.id.analog_face)!!.drawable as BitmapDrawable).bitmap

    /**
     * 40 rounds of 100 ms looper time and a 10 ms real sleep: 4 s of looper time and about 0.4 s
     * of real time.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /** Runs the looper in small steps until [done] holds (Glance's work runs on other threads), at most 60 s. */
    private fun waitFor(done: () -> Boolean) = Host.poll(done = done)

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Unmerged semantics of every Compose root in the activity's window.
     */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun click(activity: MainActivity, node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Climbs to the nearest ancestor with OnClick. If none has one, n ends null and the !!
        // throws.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
