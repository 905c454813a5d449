/*
 * Tests the Quote of the Day and Custom Quote widgets and the quote editor in MainActivity under
 * Robolectric. Each widget is bound at a fixed size by this file's own place, drawn by calling its
 * GlanceAppWidget's update on the main scope, and read back as TextView texts. The daily tick is
 * checked through the shadow AlarmManager. Editing starts MainActivity with the edit action and
 * widget id, fills the two text fields and presses Save through Compose semantics, then waits for
 * the activity to finish. settle and closes advance the main looper's clock while also sleeping,
 * since Glance's sessions run on real threads.
 */
package com.quarora.app.presentation.widgets.quotes

import android.app.AlarmManager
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
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.sizes.QuoteOfTheDayLargeReceiver
import com.quarora.app.tools.Host
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Quote of the Day and Custom Quote placed on Robolectric's launcher, and the quote editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuotesWidgetTest {

    /**
     * Built once per test instance, so each test reads its own Application and that Application's
     * AppWidgetManager.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    @Test
    fun quoteOfTheDayShowsTodaysQuoteAndRedrawsAtTheDailyTick() {
        // Computes the quote the widget is expected to pick: QUOTES indexed by the day of year
        // modulo 28, so day 40 gives index 12.
        val today = QuoteRepository.QUOTES[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 28]
        // Robolectric draws the smallest of the responsive layouts, the one without the label.
        place(QuoteOfTheDayWidgetReceiver::class.java, 901, 250, 140)
        // An exact list in drawing order: the emoji, the text in curly quotes and the author after
        // a dash, with no label; labels keeps only non-empty TextView texts.
        assertEquals(listOf("💬", "“${today.text}”", "— ${today.author}"), labels(901))
        place(QuoteOfTheDayLargeReceiver::class.java, 902, 250, 250)
        assertTrue("“${today.text}”" in labels(902))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // single fails on zero alarms or on more than one carrying the tick action.
        val tick = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == QuoteOfTheDayWidgetReceiver.ACTION }
        assertTrue(tick.triggerAtTime > System.currentTimeMillis())
        // The tick redraws and arms the next day.
        app.getSystemService(AlarmManager::class.java)!!.cancel(tick.operation!!)
        tick.operation!!.send()
        settle()
        // Exactly one alarm means the tick re-armed itself once and did not stack alarms.
        assertEquals(1, alarms.scheduledAlarms.count { shadowOf(it.operation).savedIntent.action == QuoteOfTheDayWidgetReceiver.ACTION })
    }

    @Test
    fun aCustomQuoteSetInTheEditorShowsAndAnEditReplacesIt() {
        place(CustomQuoteWidgetReceiver::class.java, 903, 250, 140)
        // An unset custom quote draws the prompt text instead of a quote.
        assertTrue("Tap to set your quote" in labels(903))
        edit(903, "Less is more", "Mies")
        assertTrue(labels(903).containsAll(listOf("“Less is more”", "— Mies")))
        // A second edit of the same id must replace the first quote, not add to it.
        edit(903, "Form follows function", "Sullivan")
        assertTrue(labels(903).containsAll(listOf("“Form follows function”", "— Sullivan")))
    }

    @Test
    fun aQuoteKeptPendingFromTheCatalogIsAdoptedByTheNextWidgetOnly() {
        // Kept under the receiver's class name rather than a widget id, since no widget exists
        // yet.
        CustomQuotePrefs.savePending(app, CustomQuoteWidgetReceiver::class.java.name, CustomQuoteConfig("Less is more", "Mies"))
        place(CustomQuoteWidgetReceiver::class.java, 904, 250, 140)
        assertTrue("“Less is more”" in labels(904))
        // The adopted quote is now stored under id 904.
        assertEquals(CustomQuoteConfig("Less is more", "Mies"), CustomQuotePrefs.load(app, 904))
        place(CustomQuoteWidgetReceiver::class.java, 905, 250, 140)
        // The pending quote was used up by 904, so 905 starts unset.
        assertTrue("Tap to set your quote" in labels(905))
    }

    private fun edit(id: Int, quote: String, author: String) {
        // The edit action and the widget id tell MainActivity which widget's quote to edit.
        val intent = Intent(app, MainActivity::class.java).setAction(ACTION_EDIT_CUSTOM_QUOTE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // Destructuring takes the first two nodes with SetText, the quote field and then the
        // author field in tree order; fewer than two throws.
        val (quoteField, authorField) = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }
        quoteField.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(quote))
        authorField.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(author))
        settle()
        // Nodes are read unmerged, so the "Save quote" text may sit below the node that holds the
        // click.
        var save: SemanticsNode? = nodes(activity).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Save quote" }
        // Walks up to the nearest ancestor with OnClick; the !! below fails if none has one.
        while (save != null && !save.config.contains(SemanticsActions.OnClick)) save = save.parent
        save!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        assertTrue(closes(activity))
    }

    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        // The provider info, together with options whose min equals max, pins the widget to
        // exactly widthDp x heightDp.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        // ENABLED is sent to this component only, as happens when a provider's first widget is
        // added.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // update starts on the main scope, but its Glance session continues on other threads, so
        // the loop below polls for the drawn view.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        // Runs up to 100 settles; if no view appears, the loop just ends and labels then returns
        // an empty list.
        for (i in 0 until 100) { if (shadowOf(manager).getViewFor(id) != null) break; settle() }
    }

    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty()
        .mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) }

    /**
     * Each settle advances the main looper by 4 s of clock in 40 steps, with about 0.4 s of real
     * sleep for background threads.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /** The save redraws the widget through Glance's session (real threads) before the editor closes. */
    private fun closes(activity: MainActivity): Boolean {
        // Runs up to 100 rounds, about 10 s of looper time and 3 s of real sleep, before reporting
        // false.
        for (i in 0 until 100) {
            if (activity.isFinishing) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
        return false
    }

    /**
     * Collects the views depth-first, with the root before its children.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Compose hosts in the decor view tree expose their semantics; unmerged nodes keep texts and
     * click actions on separate nodes.
     */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
}
