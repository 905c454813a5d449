/*
 * Runs the app folder widgets end to end under Robolectric. Test apps are installed in the shadow
 * package manager. MainActivity's set-up dialog is driven through Compose semantics nodes, widget
 * ids are bound in the shadow AppWidgetManager and drawn by each receiver's GlanceAppWidget, and
 * the drawn views are clicked to capture the intent their callbacks start. Every test relies on
 * the @Before hook having started Host and unregistered the manifest's update receivers, and on
 * the @After hook waiting out Glance's lock. The helpers share one flow: find waits for a node,
 * click invokes its nearest OnClick ancestor and then settles, and tap drains earlier started
 * activities so the intent it returns comes from its own click.
 */
package com.quarora.app.presentation.widgets.groupapp

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.glance.action.actionParametersOf
import com.quarora.app.presentation.main.GroupAppCustomizeHost
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.main.WidgetCategory
import com.quarora.app.presentation.main.WidgetInfo
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.quarora.app.tools.Host
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The app folder widgets, their set-up dialog in MainActivity and their taps. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class GroupAppWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * bind registers providers through shadowOf(manager), and getViewFor on the same shadow
     * returns the view tree a widget id last drew.
     */
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates);
        // it also ends the Glance sessions an earlier test of this JVM left.
        Host.start()
        // Under Robolectric an explicit APPWIDGET_UPDATE reaches every receiver of the manifest, each
        // drawing its own widget into the id; the widgets are drawn through their own update instead.
        shadowOf(app).registeredReceivers.filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
    }

    /** An update still holding Glance's session lock when a test ends would stall every later test's updates. */
    @After
    fun letGlanceUpdatesFinish() = Host.awaitGlanceUnlocked()

    @Test
    fun aFolderSetUpInTheAppIsPinnedWithItsTitleAndAppsAndATapOpensTheSecondApp() {
        // The packages have to exist before the set-up opens, because choose picks them by label
        // from the app list it shows.
        listOf("Mail", "Maps", "Notes").forEach { install(it) }
        // Group3AppWidgetReceiver's class name later keys the pending title in the prefs and
        // travels in the pinned broadcast.
        val info = WidgetInfo("Group App (3x1)", "", WidgetCategory.GROUP_APP, Group3AppWidgetReceiver::class.java, fallbackPreviewLabel = "Slim (3x1)")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only the set-up host is shown, so find sees its nodes and its dialogs and nothing else
        // of MainActivity.
        activity.setContent { activity.GroupAppCustomizeHost(info, null) {} }
        settle()
        // The first node that accepts SetText is taken as the title field.
        val title = find(activity) { it.config.contains(SemanticsActions.SetText) }
        // Setting the text through the semantics action stands in for typing, and settle then lets
        // the recomposition show it.
        title.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Work"))
        settle()
        // The colour is picked by its content description, and the same string comes back later as
        // config.color.
        click(find(activity) { desc(it) == "orange" })
        // Each choose fills the first empty slot, so the slots end up as Mail, Maps, Notes in that
        // order.
        listOf("Mail", "Maps", "Notes").forEach { choose(activity, it) }
        click(find(activity) { text(it) == "OK" })
        val receiverName = Group3AppWidgetReceiver::class.java.name
        // The pending title key shows that the dialog's save has run, and only then does the test
        // act as the launcher.
        waitFor { app.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).contains("group_app_title_pending_$receiverName") }

        // The launcher binds the new widget and sends the pin request's callback.
        bind(Group3AppWidgetReceiver::class.java, 721, 180, 110)
        // The callback names the receiver and the newly bound id 721. The test then polls until
        // that id counts as configured.
        app.sendBroadcast(Intent(ACTION_GROUP_APP_WIDGET_PINNED).setClass(app, GroupAppPinnedReceiver::class.java)
            .putExtra(EXTRA_GROUP_APP_WIDGET_RECEIVER, receiverName).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 721))
        waitFor { runBlocking { GroupAppController.isConfigured(app, 721) } }
        // Reading the stored config back and checking it against the dialog's choices shows that
        // the saved values come out, not the other arguments passed here.
        val config = runBlocking { GroupAppController.load(app, 721, 3, "Custom Name", List(3) { "" }, List(3) { "" }) }
        assertEquals(listOf("Work", "orange"), listOf(config.title, config.color))
        assertEquals(listOf("com.example.mail", "com.example.maps", "com.example.notes"), config.slots.map { it.packageName })

        // The widget is drawn only after the config exists, so its labels must come from the saved
        // folder.
        update(Group3AppWidgetReceiver::class.java, 721)
        waitFor { "Work" in labels(721) }
        assertTrue(listOf("Mail", "Maps", "Notes").all { it in labels(721) })
        // Maps is the second slot, so the started intent's package proves the tap reached that
        // slot and not a neighbour.
        assertEquals("com.example.maps", tap(721, "Maps")!!.component?.packageName)
    }

    @Test
    fun anEmptySlotOfA4x1FolderOpensItsSetUpAndSavingClosesItAndRedrawsTheWidget() {
        install("Mail")
        // The id has no saved config, so the 250x110 dp folder draws empty slots labelled "Add
        // App".
        bind(Group4AppWidgetReceiver::class.java, 722, 250, 110)
        update(Group4AppWidgetReceiver::class.java, 722)
        waitFor { "Add App" in labels(722) }
        // A tap on an empty slot must give the configure intent for this receiver and id. A
        // missing id extra would read as 0 and fail the check.
        val configure = tap(722, "Add App")!!
        assertEquals("com.quarora.app.ACTION_CONFIGURE_GROUP_APP", configure.action)
        assertEquals(Group4AppWidgetReceiver::class.java.name, configure.getStringExtra("receiver_class"))
        assertEquals(722, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        // Starting MainActivity with that intent reproduces the launcher opening the set-up for
        // 722.
        val activity = Robolectric.buildActivity(MainActivity::class.java, configure).setup().get()
        // The dialog counts as ready once an OK text has a clickable ancestor without Disabled. A
        // null ancestor compares unequal to false and does not count.
        waitFor { nodes(activity).any { text(it) == "OK" && clickable(it)?.config?.contains(SemanticsProperties.Disabled) == false } }
        choose(activity, "Mail")
        click(find(activity) { text(it) == "OK" })

        // Saving must finish the activity with RESULT_OK, after which the widget redraws showing
        // Mail.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        waitFor { "Mail" in labels(722) }
    }

    @Test
    fun anAppWithoutALaunchIntentFallsBackToItsLabelsIntentThenToItsStorePage() {
        // Calls LaunchAppCallback directly with a package and a display name, and returns the one
        // activity it started, or null.
        fun launch(pkg: String, name: String): Intent? {
            // nextStartedActivity removes one intent per call, so this loop empties the queue
            // before the callback runs.
            while (shadowOf(app).nextStartedActivity != null) Unit
            runBlocking { LaunchAppCallback().onAction(app, AppWidgetId(723), actionParametersOf(LaunchAppCallback.PackageNameKey to pkg, LaunchAppCallback.AppNameKey to name)) }
            return shadowOf(app).nextStartedActivity
        }
        // com.example.gone is not installed and has no launch intent. The fallback is chosen by
        // name: "Phone" dials, "Settings" opens the settings, and any other name opens the
        // package's store page.
        assertEquals(Intent.ACTION_DIAL, launch("com.example.gone", "Phone")!!.action)
        assertEquals(android.provider.Settings.ACTION_SETTINGS, launch("com.example.gone", "Settings")!!.action)
        assertEquals("market://details?id=com.example.gone", launch("com.example.gone", "Gone")!!.dataString)
        // With the package "none" the test expects no activity at all, even though the name is
        // "Phone".
        assertNull(launch("none", "Phone"))
    }

    /** Installs a launchable app "com.example.<name>" labelled [name], with a plain icon. */
    private fun install(name: String) {
        // For example, "Mail" becomes com.example.mail.
        val pkg = "com.example.${name.lowercase()}"
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name } })
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = name
        // The MAIN/LAUNCHER filter is what makes the package resolve a launch intent.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // A solid colour drawable gives the set-up and the widget an icon to draw.
        pm.setApplicationIcon(pkg, ColorDrawable(0xFF3366CC.toInt()))
    }

    /** Taps the first empty slot of the set-up and picks [name] in the app list. */
    private fun choose(activity: MainActivity, name: String) {
        // The "Add" description has to have a clickable ancestor, and the first match is the first
        // empty slot.
        click(find(activity) { desc(it) == "Add" && clickable(it) != null })
        click(find(activity) { text(it) == name })
    }

    /**
     * Registers a provider for the receiver, binds the id to it and sets min equal to max in both
     * directions, so Glance sees one exact size, for example 180x110 dp for id 721.
     */
    private fun bind(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
    }

    /** What the receiver's onUpdate does for the id: its widget draws it. */
    private fun update(receiver: Class<*>, id: Int) {
        // The receiver needs a no-argument constructor. Its widget's suspend update is launched on
        // the main scope, and settle runs it.
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        settle()
    }

    /** Clicks the widget's view labelled [label] as a launcher would and returns the activity its callback starts. */
    private fun tap(id: Int, label: String): Intent? {
        // Old started activities are drained so the one awaited below belongs to this click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // first throws if no drawn view carries the label.
        var view: View? = views(shadowOf(manager).getViewFor(id)).first { label(it) == label }
        // The label's view may have no listener of its own, so the walk climbs to the nearest
        // ancestor that has one. The !! below fails if none does.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        var started: Intent? = null
        // started stays null if nothing starts before Host.poll gives up.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    /**
     * Non-empty TextView text wins, and otherwise the content description is used, so views that
     * show only an icon still have a label.
     */
    private fun label(view: View) = (view as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: view.contentDescription?.toString()

    /**
     * An id that has drawn nothing yields an empty list rather than an error.
     */
    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty().mapNotNull { label(it) }

    /**
     * Twenty rounds of 100 ms give two seconds of main-looper time.
     */
    private fun settle() = repeat(20) {
        // Hands state changed outside a composition (a slot's chosen app) to Compose, as its test rule does each step.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun waitFor(done: () -> Boolean) = Host.poll(done = done)

    /** The first node of the screen or its dialogs that matches [match], once one shows. */
    private fun find(activity: MainActivity, match: (SemanticsNode) -> Boolean): SemanticsNode {
        // If no node ever matches, first below throws NoSuchElementException.
        waitFor { nodes(activity).any(match) }
        return nodes(activity).first(match)
    }

    /**
     * Pre-order walk: each view comes before its children.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The semantics nodes of the activity's screen and of the dialogs shown over it. */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { views(it) }.filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Several text entries are joined with spaces. The result is null when the node has no Text.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun desc(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")

    /**
     * Returns the node itself or its nearest ancestor with OnClick, or null if there is none.
     */
    private fun clickable(node: SemanticsNode): SemanticsNode? {
        var n: SemanticsNode? = node
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        return n
    }

    private fun click(node: SemanticsNode) {
        // Invokes the semantics click action, then settles so the resulting state is applied and
        // drawn.
        clickable(node)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
