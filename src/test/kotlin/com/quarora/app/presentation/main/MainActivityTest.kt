/*
 * Drives MainActivity through Robolectric with native graphics on a tall phone-width screen,
 * finding Compose content through semantics nodes instead of views. launch builds the activity
 * through setup(), settle pumps snapshot notifications and the main looper in 100 ms steps, and
 * waitFor adds real sleeps between settles. nodes, texts and click read and act on every Compose
 * root under a given decor view. Tests place widgets through the shadow AppWidgetManager, then
 * check home, navigation, catalog filtering, pin requests, edit intents, favorites, settings
 * intents, the open counter and the update dialog.
 */
package com.quarora.app.presentation.main

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.quarora.app.core.util.AppUpdateHelper
import com.quarora.app.presentation.widgets.analogclock.designs.ACTION_EDIT_ANALOG_DESIGN1
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.calculator.designs.CalcGlassPadWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactFamilyWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactWidgetPinnedReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ACTION_EDIT_DIGITAL_CLOCK
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.notes.JotNotePinnedReceiver
import com.quarora.app.presentation.widgets.notes.JotNoteWidgetReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherSmallReceiver
import com.quarora.app.presentation.widgets.weather.WeatherWidgetReceiver
import com.quarora.app.tools.Host
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
class MainActivityTest {

    private val app = Host.start()
    private val widgets = AppWidgetManager.getInstance(app)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Reads through controller, so it follows whatever launch built last. Using it before any
     * launch throws, because controller is lateinit.
     */
    private val activity get() = controller.get()

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
        // setClass keeps the caller's action and extras while targeting MainActivity. setup()
        // takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
        settle()
        return activity
    }

    private fun settle(millis: Long = 1500) {
        // The default of 1500 ms gives 15 rounds. Each round first sends pending snapshot apply
        // notifications so Compose sees state writes, then advances the main looper by 100 ms so
        // recomposition and timed tasks run.
        repeat((millis / 100).toInt()) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Lets the main looper run until [done] holds, for work that hops to a background thread. */
    private fun waitFor(done: () -> Boolean) {
        // Runs at most 100 rounds of a 20 ms real sleep plus a 100 ms settle. If done never holds,
        // it returns quietly and leaves the caller's next assertion to fail.
        repeat(100) {
            if (done()) return
            Thread.sleep(20)
            settle(100)
        }
    }

    /**
     * Walks the view tree depth first and yields every Compose root, since one window can hold
     * several, each with its own semantics owner.
     */
    private fun roots(view: View): Sequence<ViewRootForTest> = sequence {
        if (view is ViewRootForTest) yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(roots(view.getChildAt(i)))
    }

    /**
     * measureAndLayoutForTest brings each root up to date before its nodes are read. With merging
     * off, each Text stays on the node that declares it.
     */
    private fun nodes(root: View = activity.window.decorView): List<SemanticsNode> =
        roots(root).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.toList()

    private fun texts(root: View = activity.window.decorView): List<String> =
        nodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the first node showing [text] that sits in something clickable. */
    private fun click(text: String, root: View = activity.window.decorView) {
        // Among nodes whose Text equals text exactly, takes the first whose own node or nearest
        // ancestor has OnClick, and throws if none has. The click invokes the semantics action
        // directly and then settles.
        val target = nodes(root).filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .firstNotNullOf { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.contains(SemanticsActions.OnClick) } }
        target.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun placeWidget(id: Int, receiver: Class<*>) {
        val component = ComponentName(app, receiver)
        // Registers the provider as installed and binds id to it, so the app sees a widget placed
        // under that receiver.
        shadowOf(widgets).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
        shadowOf(widgets).bindAppWidgetId(id, component)
    }

    @Test
    fun homeShowsPopularWidgetsCategoriesAndPlacedWidgets() {
        // Placed before launch so the home screen's section for placed widgets has an entry named
        // Glass Pad.
        placeWidget(41, CalcGlassPadWidgetReceiver::class.java)
        launch()
        waitFor { "On your home screen" in texts() }
        val shown = texts()
        assertTrue(shown.containsAll(listOf("Popular widgets", PopularWidgets[0].name, "Categories")))
        assertTrue(shown.containsAll(AvailableWidgetCategories.map { it.label }))
        assertTrue("Glass Pad" in shown)
    }

    @Test
    fun eachTabAndSubScreenOpensAndBackReturnsHome() {
        launch()
        click("Favorites")
        assertTrue("Widgets you've favorited" in texts())
        // Each tab is tapped by its label. "Home" goes back to the home tab before "Battery" is
        // looked up among the categories.
        click("Wallpapers")
        assertEquals(AppScreen.PhoneWallpapers, activity.currentScreen)
        click("Settings")
        assertTrue("App preferences" in texts())
        click("Home")
        click("Battery")
        assertEquals(AppScreen.BatteryWidgets, activity.currentScreen)
        assertTrue("Charge Ring" in texts())
        // System back from a category screen is expected to return to Home rather than leave the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(AppScreen.Home, activity.currentScreen)
        assertTrue("Popular widgets" in texts())
    }

    @Test
    fun categoryListsItsWidgetsWithProMarksOnAllButTheFreeOne() {
        launch()
        click("Analog Clock")
        // With n analog widgets, all n names must show, none from other categories, and exactly n
        // - 1 PRO marks.
        val analog = widgetCatalog.filter { it.category == WidgetCategory.ANALOG_CLOCK }
        val shown = texts()
        assertTrue(shown.containsAll(analog.map { it.name }))
        assertFalse("Seven Segment" in shown)
        assertEquals(analog.size - 1, shown.count { it == "PRO" })
        // The filter chip of the selected category clears the filter: every category's widgets show.
        click("Analog Clock")
        assertTrue("Seven Segment" in texts())
    }

    @Test
    fun aCategorysStyleTabsScrollSoTheLastCanBeReached() {
        launch()
        click("Digital Clock")
        // Looked up again on each call, so the assertion after the scroll reads fresh bounds.
        fun cyan() = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Cyan" } == true }
        // The nearest ancestor with a horizontal scroll range is the row of style tabs.
        val row = generateSequence(cyan()) { it.parent }.first { it.config.contains(SemanticsProperties.HorizontalScrollAxisRange) }
        // A 10 000 px scroll overshoots any row width, so the row lands at its end.
        row.config[SemanticsActions.ScrollBy].action!!.invoke(10_000f, 0f)
        settle()
        // Scrolled to its end, the row shows the last tab whole on the phone-width screen.
        assertEquals(cyan().size.width.toFloat(), cyan().boundsInRoot.width, 0.5f)
    }

    @Test
    fun addingAWidgetWithoutAScreenAsksToPinIt() {
        // Pin requests go through only when the shadow reports support. The count of ids under the
        // receiver then shows whether the request was made.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        launch()
        click("Calculator")
        click("Glass Pad")
        assertEquals(1, widgets.getAppWidgetIds(ComponentName(app, CalcGlassPadWidgetReceiver::class.java)).size)
    }

    @Test
    fun pinRequestsPickTheSizeVariantAndCallTheFamilysPinnedReceiver() {
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        launch()
        // The Small size is expected to pin WeatherSmallReceiver instead of the family's base
        // receiver, which keeps zero ids.
        activity.addWidgetToHomeScreen(WeatherWidgetReceiver::class.java, "Small")
        assertEquals(1, widgets.getAppWidgetIds(ComponentName(app, WeatherSmallReceiver::class.java)).size)
        assertEquals(0, widgets.getAppWidgetIds(ComponentName(app, WeatherWidgetReceiver::class.java)).size)

        activity.addWidgetToHomeScreen(JotNoteWidgetReceiver::class.java, "Medium")
        activity.addWidgetToHomeScreen(ContactFamilyWidgetReceiver::class.java, "Slim (4x1)")
        // Pin callbacks go out as broadcasts. single() asserts that exactly one reached each
        // family's pinned receiver.
        val sent = shadowOf(app).broadcastIntents
        val note = sent.single { it.component?.className == JotNotePinnedReceiver::class.java.name }
        // The note callback must carry the only id bound under JotNoteWidgetReceiver. The default
        // of -1 would mark a missing extra.
        assertEquals(widgets.getAppWidgetIds(ComponentName(app, JotNoteWidgetReceiver::class.java)).single(), note.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val contact = sent.single { it.component?.className == ContactWidgetPinnedReceiver::class.java.name }
        // The contact family tells its shared pinned receiver which receiver was pinned through
        // the contact_widget_receiver extra.
        assertEquals(ContactFamilyWidgetReceiver::class.java.name, contact.getStringExtra("contact_widget_receiver"))
    }

    @Test
    fun widgetEditActionOpensItsScreenAndFinishReportsTheId() {
        // The id is bound before launch so the edit intent's EXTRA_APPWIDGET_ID refers to a placed
        // widget.
        placeWidget(7, AnalogDesign1WidgetReceiver::class.java)
        launch(Intent(ACTION_EDIT_ANALOG_DESIGN1).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
        assertTrue(texts().containsAll(listOf("Baton Ring", "SET CRYSTAL")))
        // When the screen was opened from the widget's edit action, finishing returns RESULT_OK
        // with the same id and closes the activity.
        activity.finishAnalogCustomization(7)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun editActionArrivingWhileOpenUsesOnNewIntent() {
        placeWidget(8, ClockDesign3WidgetReceiver::class.java)
        launch()
        // newIntent delivers the intent to the running activity instead of building a new one, and
        // the digital clock editor is expected to show.
        controller.newIntent(Intent(ACTION_EDIT_DIGITAL_CLOCK).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8))
        settle()
        assertTrue(texts().containsAll(listOf("Seven Segment", "Apply")))
    }

    @Test
    fun catalogOpenedScreenGoesBackInsteadOfFinishing() {
        launch()
        // When opened from the catalog, the same finish call goes back to home and keeps the
        // activity open, unlike the edit-action case.
        click(PopularWidgets[0].name)
        assertTrue("SET CRYSTAL" in texts())
        activity.finishAnalogCustomization(5)
        settle()
        assertFalse(activity.isFinishing)
        assertTrue("Popular widgets" in texts())
    }

    @Test
    fun favoritesTabShowsWhatTheHeartsSaved() {
        // The favorite is written to crystal_widget_prefs under favorite_ plus the design key.
        // commit writes it synchronously, before launch reads it.
        app.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit().putBoolean("favorite_analog_design_1", true).commit()
        launch()
        click("Favorites")
        assertTrue("Baton Ring" in texts())
        assertFalse("No favorites yet" in texts())
    }

    @Test
    fun settingsRowsStartShareStoreAndMailIntents() {
        launch()
        click("Settings")
        click("Share App")
        // nextStartedActivity takes started intents in order, so each row is checked right after
        // its tap.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.action)
        click("Rate Us")
        assertEquals("market://details?id=com.quarora.app", shadowOf(activity).nextStartedActivity.dataString)
        click("Contact Us")
        // Contact Us wraps an ACTION_SENDTO mailto intent in a chooser, read back from
        // EXTRA_INTENT.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data?.scheme)
    }

    @Test
    fun openingOnHomeCountsTheOpenAndWritesTheSessionDocument() {
        // Firestore's stand-in keeps documents under java.io.tmpdir where no FirebaseApp was set up, as here.
        val users = File(System.getProperty("java.io.tmpdir"), "firestore/users").apply { deleteRecursively() }
        launch()
        // The users directory is emptied beforehand, so single() sees only this run's document.
        // The test waits because the document appears only after work off the main thread.
        waitFor { users.listFiles()?.isNotEmpty() == true }
        val doc = JSONObject(users.listFiles()!!.single().readText())
        // One launch counts as one open, both in the session document and in telemetry_prefs.
        assertEquals(1, doc.getInt("openCount"))
        assertEquals(1, app.getSharedPreferences("telemetry_prefs", Context.MODE_PRIVATE).getInt("telemetry_open_count", 0))
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun availableUpdateShowsTheDialogAndADownloadShowsTheBanner() {
        launch()
        // appUpdateHelper and its backing flows are private, so reflection sets the flows' values
        // directly to drive the UI.
        val helper = MainActivity::class.java.getDeclaredField("appUpdateHelper").apply { isAccessible = true }.get(activity)
        fun flow(name: String) = AppUpdateHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.get(helper) as MutableStateFlow<Boolean>
        flow("_updateAvailable").value = true
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("Update available" in texts(dialog.window!!.decorView))
        // click is scoped to the dialog's own decor view, because the dialog is a separate window
        // outside the activity's tree.
        click("Later", dialog.window!!.decorView)
        assertFalse(dialog.isShowing)
        // Later is expected to record a dismissal time in update_popup_last_dismissed_at, and any
        // positive value passes.
        assertTrue(app.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).getLong("update_popup_last_dismissed_at", 0L) > 0L)
        // Once a download is marked ready, the screen is expected to show an in-screen banner.
        flow("_readyToInstall").value = true
        settle()
        assertTrue("Update downloaded — restart to install." in texts())
    }
}
