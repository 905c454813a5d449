/*
 * Exercises the contact widgets from start to finish: the set-up flow in MainActivity (from a
 * launcher configure intent or through ContactCustomizeHost), the contact picker answered with
 * rows from PickedContactsProvider, the labels the widgets draw and the intents their taps start.
 * It also checks the pure rules for action intents and initials. @Before unregisters every
 * APPWIDGET_UPDATE receiver, so widgets are drawn only through the update helper. @After waits for
 * Glance's session lock to be released. Results that arrive asynchronously are awaited with
 * waitFor, which polls, instead of a fixed number of settle rounds.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract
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
import com.quarora.app.presentation.main.ContactCustomizeHost
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.main.WidgetCategory
import com.quarora.app.presentation.main.WidgetInfo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.quarora.app.tools.Host
import com.quarora.app.tools.PickedContactsProvider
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

/** The contact widgets with their set-up dialogs in MainActivity and the system contact picker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class ContactWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * Lookup URIs built from the same ids 7 and 8 as the provider rows, so a tap's data can be
     * compared with them.
     */
    private val adaUri = ContactsContract.Contacts.getLookupUri(7, "ada")
    private val alanUri = ContactsContract.Contacts.getLookupUri(8, "alan")

    @Before
    fun startWorkManagerAndContactsApp() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates);
        // it also ends the Glance sessions an earlier test of this JVM left.
        Host.start()
        // Under Robolectric an explicit APPWIDGET_UPDATE reaches every receiver of the manifest, each
        // drawing its own widget into the id; the widgets are drawn through their own update instead.
        shadowOf(app).registeredReceivers.filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        // Seeds two phone rows keyed by the data ids the picker answers with, and installs the
        // provider under the Contacts authority so those result URIs resolve.
        PickedContactsProvider.add("7", "Ada Lovelace", "+44 20 7946 0000")
        PickedContactsProvider.add("8", "Alan Turing", "+44 161 555 0101")
        Robolectric.setupContentProvider(PickedContactsProvider::class.java, ContactsContract.AUTHORITY)
    }

    /** An update still holding Glance's session lock when a test ends would stall every later test's updates. */
    @After
    fun letGlanceUpdatesFinish() = Host.awaitGlanceUnlocked()

    @Test
    fun aDirectCallPlacedByTheLauncherShowsThePickedContactAndItsTapDialsTheNumber() {
        // The widget is drawn before it is configured, as a launcher draws it first and then opens
        // the configure screen.
        place(DirectCallWidgetReceiver::class.java, 701, 110, 110)
        val intent = Intent(app, MainActivity::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 701)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        pick(activity, "7")
        // The ✓ node confirms the set-up dialog.
        click(nodes(activity).first { text(it) == "\u2713" })

        waitFor { activity.isFinishing }
        // The configure screen must hand RESULT_OK back to the launcher, or the launcher would
        // discard the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Waits for the initials label, which appears only after the saved contact has been drawn.
        waitFor { "AL" in labels(701) }
        assertTrue("Ada Lovelace" in labels(701))
        val dial = tap(701, "Ada Lovelace")
        // The tap dials: ACTION_DIAL with a tel: URI of the picked phone number.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+44 20 7946 0000", dial.dataString)
    }

    @Test
    fun aPairPinnedFromTheCatalogShowsBothContactsAndEachHalfOpensItsOwn() {
        val info = WidgetInfo("Contact Pair", "", WidgetCategory.CONTACTS, ContactPairWidgetReceiver::class.java, fallbackPreviewLabel = "2x1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A null widget id is the path for pinning from the catalog, where no id exists yet.
        activity.setContent { activity.ContactCustomizeHost(info, null) {} }
        settle()
        pick(activity, "7")
        pick(activity, "8")
        click(nodes(activity).first { text(it) == "\u2713" })
        settle()
        // The launcher binds the new widget and sends the pin request's callback.
        bind(ContactPairWidgetReceiver::class.java, 702, 250, 110)
        // An explicit broadcast to ContactWidgetPinnedReceiver, carrying the receiver class name
        // and the new id, lets it move the chosen pair onto 702.
        app.sendBroadcast(Intent(ACTION_CONTACT_WIDGET_PINNED).setClass(app, ContactWidgetPinnedReceiver::class.java)
            .putExtra(EXTRA_CONTACT_WIDGET_RECEIVER, ContactPairWidgetReceiver::class.java.name)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 702))
        waitFor { ContactWidgetPrefs.hasPairConfig(app, 702) }
        assertEquals("Ada Lovelace" to "Alan Turing", ContactWidgetPrefs.loadPair(app, 702).let { it.first.displayName to it.second.displayName })

        // The pair is stored first and then drawn through update, so the labels come from the
        // stored pair.
        update(ContactPairWidgetReceiver::class.java, 702)
        waitFor { "Alan Turing" in labels(702) }
        assertTrue("Ada Lovelace" in labels(702))
        // Each half's tap opens the lookup URI of its own contact.
        assertEquals(adaUri, tap(702, "Ada Lovelace").data)
        assertEquals(alanUri, tap(702, "Alan Turing").data)
    }

    @Test
    fun aFamilyRowKeepsItsEmptySlotsAsPlaceholdersAndATapOpensThatCellsContact() {
        val info = WidgetInfo("Family Contacts", "", WidgetCategory.CONTACTS, ContactFamilyWidgetReceiver::class.java, fallbackPreviewLabel = "Slim (4x1)")
        place(ContactFamilyWidgetReceiver::class.java, 703, 320, 110)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Passing 703 makes the host edit the widget already placed, instead of pinning a new one.
        activity.setContent { activity.ContactCustomizeHost(info, 703) {} }
        settle()
        pick(activity, "7")
        // After the first pick, index 1 skips the next empty slot, so the second contact lands in
        // the third cell.
        pick(activity, "8", plusIndex = 1)
        click(nodes(activity).first { text(it) == "\u2713" })

        waitFor { "Alan Turing" in labels(703) }
        // The empty cells are kept as "Contact 2" and "Contact 4" placeholders, so each cell keeps
        // its position in the grid.
        assertEquals(listOf("Ada Lovelace", "Contact 2", "Alan Turing", "Contact 4"), ContactWidgetPrefs.loadFamilyGrid4(app, 703).map { it.displayName })
        val open = tap(703, "Alan Turing")
        assertEquals("android.provider.action.QUICK_CONTACT", open.action)
        assertEquals(alanUri, open.data)
    }

    @Test
    fun eachActionTriesItsIntentsInOrderAndFallsBackWithoutANumberOrContact() {
        val ada = ContactWidgetConfig("Ada Lovelace", "AL", adaUri.toString(), "+44 20 7946 0000")
        // Message tries SENDTO smsto:, then VIEW sms:, then falls back to viewing the contact.
        assertEquals(listOf(Intent.ACTION_SENDTO to "smsto:+44 20 7946 0000", Intent.ACTION_VIEW to "sms:+44 20 7946 0000", Intent.ACTION_VIEW to adaUri.toString()),
            intentsFor(ContactWidgetAction.Message, ada).map { it.action to it.dataString })
        // Without a number, a pair call has only the contact view left to try.
        assertEquals(listOf(Intent.ACTION_VIEW to adaUri.toString()), intentsFor(ContactWidgetAction.PairCall, ada.copy(phoneNumber = null)).map { it.action to it.dataString })
        // A config that has neither a contact nor a number falls back to the Contacts list URI.
        assertEquals(listOf(ContactsContract.Contacts.CONTENT_URI), intentsFor(ContactWidgetAction.Shortcut, ContactWidgetConfig("Ada")).map { it.data })
        // Names are trimmed and their first letters upper-cased; a missing last name gives one
        // letter, and a blank name falls back to "JD".
        assertEquals(listOf("AL", "A", "JD"), listOf(initialsForContact(" ada ", "lovelace"), initialsForContact("ada", null), initialsForContact(" ", null)))
    }

    /** Taps the [plusIndex]th empty "+" slot, then answers the contact picker with the phone row [dataId]. */
    private fun pick(activity: MainActivity, dataId: String, plusIndex: Int = 0) {
        // Waits until there are more "+" slots than plusIndex, because slots appear only after
        // each earlier pick has been drawn.
        waitFor { nodes(activity).count { text(it) == "+" } > plusIndex }
        click(nodes(activity).filter { text(it) == "+" }[plusIndex])
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        // Answers the picker with a Data URI ending in dataId, which the seeded provider resolves
        // to that row.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, dataId)))
        val name = PickedContactsProvider.ROWS.getValue(dataId).getValue(ContactsContract.Contacts.DISPLAY_NAME)
        // Waits until the picked name shows, so the next pick sees the updated slots.
        waitFor { nodes(activity).any { text(it) == name } }
    }

    private fun bind(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        // Min and max are equal, so the widget gets one exact size.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
    }

    /** What the receiver's onUpdate does for the id: its widget draws it. */
    private fun update(receiver: Class<*>, id: Int) {
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // Launched on the main scope, so the update runs only while settle or waitFor moves the
        // looper forward.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        settle()
    }

    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        bind(receiver, id, widthDp, heightDp)
        update(receiver, id)
    }

    /** Clicks the widget's view labelled [label] as a launcher would and returns the activity its callback starts. */
    private fun tap(id: Int, label: String): Intent {
        // Drains activities started earlier, so the activity read afterwards is the one this tap
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        var view: View? = views(shadowOf(manager).getViewFor(id)).first { label(it) == label }
        // The label's view may not be the clickable one, so this goes up to the nearest parent
        // with a click listener.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        var started: Intent? = null
        // Polls until an activity starts and keeps its intent.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * A view's label is its text when that is not empty, otherwise its content description.
     */
    private fun label(view: View) = (view as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: view.contentDescription?.toString()

    /**
     * Gives an empty list, instead of failing, while the widget has not drawn yet.
     */
    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty().mapNotNull { label(it) }

    /**
     * Advances the main looper by 20 steps of 100 ms each.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    private fun waitFor(done: () -> Boolean) = Host.poll(done = done)

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The semantics nodes of the activity's screen and of the dialogs shown over it. */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { views(it) }.filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Goes up to the nearest ancestor that has an OnClick action; !! fails if there is none.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
