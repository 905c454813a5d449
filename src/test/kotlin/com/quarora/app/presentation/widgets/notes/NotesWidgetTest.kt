package com.quarora.app.presentation.widgets.notes

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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

/** The sticky note and to-do widgets with their editors in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotesWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    @Test
    fun aNoteSavedInTheEditorShowsOnTheWidgetAndKeepsItsTitle() {
        place(JotNoteWidgetReceiver::class.java, 801)
        // With nothing saved, the note widget shows its placeholder text.
        assertTrue("Add note here..." in labels(801))
        val activity = editor(ACTION_EDIT_JOT_NOTE, 801)
        // The first two SetText nodes in tree order are taken as the title and the note field, in
        // that order.
        val (title, note) = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }
        type(title, "Shopping")
        type(note, "milk, eggs")
        click(nodes(activity).first { text(it) == "Teal" })
        click(nodes(activity).first { text(it) == "Save note" })

        assertTrue(closes(activity))
        // The editor must report RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue("milk, eggs" in labels(801))
        // What a new process reads back.
        assertEquals(JotNoteConfig("milk, eggs", "Teal", "Shopping"), NotesPrefs.getJotNote(app, 801))
    }

    @Test
    fun aNoteKeptPendingFromTheCatalogMovesToTheWidgetThatIsPinned() {
        NotesPrefs.savePendingJotNote(app, "call mum", "Rose", "Today")
        // The pinned broadcast goes explicitly to JotNotePinnedReceiver with the new id.
        app.sendBroadcast(Intent(ACTION_JOT_NOTE_WIDGET_PINNED).setClass(app, JotNotePinnedReceiver::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 802))
        // Polls for up to 50 settle rounds until the pending note shows up under 802.
        for (i in 0 until 50) { if (NotesPrefs.getJotNote(app, 802).text == "call mum") break; settle() }
        assertEquals(JotNoteConfig("call mum", "Rose", "Today"), NotesPrefs.getJotNote(app, 802))
        // After the move no pending note is left to consume.
        assertNull(NotesPrefs.consumePendingJotNote(app))
    }

    @Test
    fun aTapOnARowTicksItAndTheHeaderOpensTheEditor() {
        NotesPrefs.saveTodoItems(app, 803, listOf(TodoItem("a", "bread", false), TodoItem("b", "milk", false), TodoItem("c", "eggs", false)))
        place(TodoWidgetReceiver::class.java, 803)
        // Three unticked items show as ticked out of total, here 0/3.
        assertTrue("0/3" in labels(803))
        // The row's tap runs this callback with the item's and the widget's ids.
        runBlocking { ToggleTodoCallback().onAction(app, AppWidgetId(803), actionParametersOf(TodoIdKey to "b", appWidgetIdKey to 803)) }
        settle()
        assertTrue("1/3" in labels(803))
        // The saved list is polled for up to about 1 s (50 rounds of 20 ms).
        for (i in 0 until 50) { if (NotesPrefs.getTodoItems(app, 803)[1].isCompleted) break; Thread.sleep(20) }
        // Only the second item, b, changed.
        assertEquals(listOf(false, true, false), NotesPrefs.getTodoItems(app, 803).map { it.isCompleted })

        runBlocking { EditTodoCallback().onAction(app, AppWidgetId(803), actionParametersOf(appWidgetIdKey to 803)) }
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(ACTION_EDIT_TODO_LIST, edit.action)
        // A default of 0 makes a missing id fail against 803.
        assertEquals(803, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun withNothingSavedTheListShowsItsSampleItems() {
        place(TodoWidgetReceiver::class.java, 804)
        // With no items saved, the widget shows a sample list of four items with one ticked.
        assertTrue("1/4" in labels(804))
    }

    @Test
    fun itemsAddedTickedAndRemovedInTheEditorReachTheWidget() {
        NotesPrefs.saveTodoItems(app, 805, listOf(TodoItem("a", "bread", false), TodoItem("b", "milk", false)))
        place(TodoWidgetReceiver::class.java, 805)
        val activity = editor(ACTION_EDIT_TODO_LIST, 805)
        type(nodes(activity).first { it.config.contains(SemanticsActions.SetText) }, "eggs")
        click(nodes(activity).first { text(it) == "Add" })
        // The first toggleable row is bread, so this ticks bread.
        click(nodes(activity).filter { it.config.contains(SemanticsProperties.ToggleableState) }.first())
        click(nodes(activity).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() == "Remove milk" })
        click(nodes(activity).first { text(it) == "Save list" })

        assertTrue(closes(activity))
        assertTrue("1/2" in labels(805))
        // Bread is ticked, milk is gone and eggs is appended unticked, which matches the widget's
        // 1/2.
        assertEquals(listOf("bread" to true, "eggs" to false), TodoController.get(app, 805).items.map { it.text to it.isCompleted })
    }

    /**
     * Binds id to the receiver's provider at 250 by 180 and renders it without any broadcast.
     */
    private fun place(receiver: Class<*>, id: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 250; minHeight = 110 })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180)
        })
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // update is a suspend call, so it runs on MainScope and is driven by settle in the loop
        // below, for up to 100 rounds.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        for (i in 0 until 100) { if (shadowOf(manager).getViewFor(id) != null) break; settle() }
    }

    private fun editor(action: String, id: Int): MainActivity {
        val intent = Intent(app, MainActivity::class.java).setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Each view gives its non-empty text if it is a TextView and otherwise its content
     * description; views with neither are dropped. A missing widget view gives an empty list.
     */
    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty()
        .mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: it.contentDescription?.toString() }

    /**
     * Each of the 40 rounds advances the main looper 100 ms of fake time and sleeps 10 ms of real
     * time.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /** The save redraws the widget through Glance's session (real threads) before the editor closes. */
    private fun closes(activity: MainActivity): Boolean {
        for (i in 0 until 100) {
            if (activity.isFinishing) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
        return false
    }

    /**
     * Returns root followed by all of its descendants in depth-first pre-order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Collects unmerged semantics nodes from every Compose root in the activity's window.
     */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun type(node: SemanticsNode, value: String) {
        // SetText replaces the field's whole content with value.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Climbs to the nearest ancestor with an OnClick action; n!! throws if there is none.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
