/*
 * Checks the literary clock widgets under Robolectric. Real receivers are placed in bound ids and
 * drawn through their GlanceAppWidget, and their visible texts and content descriptions are
 * compared with the expected time words. Other tests render one composable in an anonymous
 * GlanceAppWidget at a fixed time, or check the minute alarm, the tap intent, the accent colour
 * and the saved-versus-pending style prefs. Glance's session runs partly on real time, so settle
 * both idles the main looper and sleeps, and waitFor polls for up to eighty tenths of a second.
 * Tests that depend on the clock read it before and after drawing and accept either reading.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.data.time.TimeRepositoryImpl
import com.quarora.app.domain.repository.TimeRepository
import com.quarora.app.domain.usecase.GetLiteraryTimeUseCase
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.literary.ui.DescriptiveClockContent
import com.quarora.app.presentation.widgets.literary.ui.GlassCapsuleClockContent
import com.quarora.app.presentation.widgets.literary.ui.HybridClockContent
import com.quarora.app.presentation.widgets.literary.ui.TextualClockContent
import com.quarora.app.presentation.widgets.sizes.ProsePassageLargeReceiver
import com.quarora.app.tools.Host
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiteraryClocksTest {

    /**
     * These are getters, evaluated again on every access rather than stored once.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun placedProsePassageLargeVariantSaysTheCurrentTimeInWords() {
        // This reading is taken before placing, and the one after drawing is taken afterwards. The
        // widget's words must match one of them.
        val before = GetLiteraryTimeUseCase(TimeRepositoryImpl())()
        place(11, ProsePassageLargeReceiver::class.java, 250, 250)
        // At least three labels are needed: the prefix, the time words and the suffix.
        waitFor { labels(11).size >= 3 }
        val after = GetLiteraryTimeUseCase(TimeRepositoryImpl())()
        val shown = labels(11).map { it.trim() }
        // The minute may turn while the widget is drawn; either reading is the right one.
        assertTrue(shown.toString(), listOf(before, after).any { time ->
            shown.containsAll(listOf(time.prefix.trim(), time.timeWords.joinToString(" ") { it.text }, time.suffix.trim()))
        })
    }

    @Test
    fun prosePassageTickRedrawsAndRearmsTheNextMinute() {
        // The tick action is sent straight to the receiver, as the alarm would send it.
        send(Intent(app, ProsePassageWidgetReceiver::class.java).setAction(ProsePassageWidgetReceiver.ACTION))
        // single fails if no alarm, or more than one alarm, carries the tick action.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.action == ProsePassageWidgetReceiver.ACTION
        }
        // Milliseconds from now to the alarm. The range 0..60000 means the next tick falls within
        // a minute.
        val untilTick = alarm.triggerAtTime - System.currentTimeMillis()
        assertTrue("next tick in $untilTick ms", untilTick in 0..60_000)
    }

    @Test
    fun textualClockPlacedShowsHourWordAndDate() {
        // Calendar.HOUR runs 0..11 and index 0 of hours is "TWELVE". So at 12:xx the index is 0,
        // and at 11:59 the next hour (11+1)%12 = 0 is also accepted.
        val hourBefore = Calendar.getInstance().get(Calendar.HOUR)
        place(12, TextualClockWidgetReceiver::class.java, 180, 110)
        waitFor { labels(12).size >= 3 }
        val hours = listOf("TWELVE", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "ELEVEN")
        val shown = labels(12)
        assertTrue(shown.toString(), shown.contains(hours[hourBefore]) || shown.contains(hours[(hourBefore + 1) % 12]))
        // Matches a date label made of a three-letter day, a comma, a month word and a one- or
        // two-digit day.
        assertTrue(shown.toString(), shown.any { it.matches(Regex("[A-Z]{3}, [A-Z]+ \\d{1,2}")) })
    }

    @Test
    fun tapOpensTheEditorForThatWidget() {
        place(13, HybridClockWidgetReceiver::class.java, 180, 60)
        waitFor { views(root(13)).any { it.hasOnClickListeners() } }
        // The first view with a listener is clicked. In pre-order that is the outermost clickable
        // view.
        views(root(13)).first { it.hasOnClickListeners() }.performClick()
        // peek leaves the intent queued so that the next line can take it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(ACTION_EDIT_LITERARY_CLOCK, started.action)
        assertEquals(13, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun appliedAccentRedrawsTheHybridClockInThatColour() {
        place(14, HybridClockWidgetReceiver::class.java, 180, 60)
        waitFor { labels(14).size >= 4 }
        // The accent is stored for 14 only, and the widget is then redrawn directly.
        LiteraryClockController.set(app, 14, LiteraryClockCustomization(accentColorArgb = 0xFFFFEB3B.toInt()))
        MainScope().launch { getLiteraryWidgetInstance(HybridClockWidgetReceiver::class.java).update(app, AppWidgetId(14)) }
        // Scans every pixel of every bitmap image for the exact ARGB value. The word images are
        // bitmaps, so coloured text shows up here.
        val yellow = {
            images(14).any { view ->
                val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return@any false
                (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getPixel(x, y) == 0xFFFFEB3B.toInt() } }
            }
        }
        waitFor(done = yellow)
        // waitFor returns silently when it times out, so the result is asserted again.
        assertTrue("no text drawn in the applied yellow", yellow())
    }

    @Test
    fun aStyleAppliedInTheCatalogGoesToTheNewWidgetNotToOneAlreadyCustomised() {
        val yellow = LiteraryClockCustomization(accentColorArgb = 0xFFFFEB3B.toInt())
        val red = LiteraryClockCustomization(accentColorArgb = 0xFFFF0000.toInt())
        // Widget 15 was customised in an earlier run of the app; then a style is applied from the catalog.
        LiteraryClockCustomizationPrefs.save(app, 15, yellow)
        // Widget 15 has a saved style and red is pending, so the pending style may only land on an
        // id that has none.
        LiteraryClockCustomizationPrefs.savePending(app, red)
        place(15, HybridClockWidgetReceiver::class.java, 180, 60)
        waitFor { labels(15).size >= 4 }
        assertEquals(yellow, LiteraryClockCustomizationPrefs.load(app, 15))
        // The new id 16 takes the pending red, while 15 above keeps its own yellow.
        place(16, HybridClockWidgetReceiver::class.java, 180, 60)
        waitFor { labels(16).size >= 4 }
        assertEquals(red, LiteraryClockCustomizationPrefs.load(app, 16))
    }

    // ---- the words each design says at a set time ----------------------------------------------

    @Test
    fun descriptiveWordsAroundTheHour() {
        // The calls pass the 24-hour hour, the 12-hour hour and the minute. Forty minutes past one
        // reads "TWENTY TO TWO", so the words name the next hour. Each case uses its own id so
        // drawings don't mix.
        assertEquals(listOf("IT'S", "QUARTER", "PAST", "ONE"), render(21) { DescriptiveClockContent(13, 1, 15) })
        assertEquals(listOf("IT'S", "TWENTY", "TO", "TWO"), render(22) { DescriptiveClockContent(13, 1, 40) })
        // At 12:45 the next hour wraps from twelve to ONE.
        assertEquals(listOf("IT'S", "QUARTER", "TO", "ONE"), render(23) { DescriptiveClockContent(12, 12, 45) })
        assertEquals(listOf("IT'S", "HALF", "PAST", "SEVEN"), render(24) { DescriptiveClockContent(19, 7, 30) })
        // On the hour, 12 gives NOON, 0 gives MIDNIGHT and any other hour gives "<HOUR> O'CLOCK".
        assertEquals(listOf("IT'S", "NOON"), render(25) { DescriptiveClockContent(12, 12, 0) })
        assertEquals(listOf("IT'S", "MIDNIGHT"), render(26) { DescriptiveClockContent(0, 12, 0) })
        assertEquals(listOf("IT'S", "THREE", "O'CLOCK"), render(27) { DescriptiveClockContent(15, 3, 0) })
    }

    @Test
    fun textualHybridAndCapsuleWords() {
        val may5 = Calendar.getInstance().apply { set(2025, Calendar.MAY, 5) }
        assertEquals(listOf("ONE", "TWENTY-FIVE", "MON, MAY 5"), render(31) { TextualClockContent(may5, 1, 25) })
        // A one-digit minute is said with "OH": minute 9 gives "OH-NINE" as the second label.
        assertEquals("OH-NINE", render(36) { TextualClockContent(may5, 12, 9) }[1])
        // The hybrid design shows the digits first, with the minute padded to two places, then the
        // same time in words.
        assertEquals(listOf("1", "05", "ONE", "OH-FIVE"), render(32) { HybridClockContent(1, 5) })
        assertEquals(listOf("12", "00", "TWELVE", "O'CLOCK"), render(33) { HybridClockContent(12, 0) })
        // Each of the three numbers becomes its own capitalised label. Minute 0 reads "O'Clock"
        // and a 0 in the third place reads "Zero".
        assertEquals(listOf("One", "O'Clock", "Zero"), render(34) { GlassCapsuleClockContent(1, 0, 0) })
        assertEquals(listOf("Eleven", "Forty Seven", "Twenty One"), render(35) { GlassCapsuleClockContent(11, 47, 21) })
    }

    @Test
    fun aCapsuleOnAOneRowSquareWidgetStillDraws() {
        val may5 = Calendar.getInstance().apply { set(2025, Calendar.MAY, 5) }
        // A 48x48 dp widget with backgroundStyle 1 must still draw all three labels.
        assertEquals(listOf("ONE", "TWENTY-FIVE", "MON, MAY 5"), render(37, 48, 48) { TextualClockContent(may5, 1, 25, backgroundStyle = 1) })
    }

    @Test
    fun proseSentenceAtSetTimes() {
        // The repository returns the current calendar with only the hour and minute replaced, and
        // the use case's full sentence is returned.
        fun at(h: Int, m: Int) = GetLiteraryTimeUseCase(object : TimeRepository {
            override fun getCurrentCalendar(): Calendar =
                Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m) }
        })().fullSentence
        // On the hour the sentence says "exactly". Minute 5 reads "Oh Five", and 0:00 and 12:00
        // both say "Twelve", told apart by morning and afternoon.
        assertEquals("It is exactly One in the afternoon.", at(13, 0))
        assertEquals("It is One Fifteen in the afternoon.", at(13, 15))
        assertEquals("It is Three Oh Five in the afternoon.", at(15, 5))
        assertEquals("It is exactly Twelve in the afternoon.", at(12, 0))
        assertEquals("It is exactly Twelve in the morning.", at(0, 0))
        // The part of day follows the 24-hour hour: 13 and 15 give afternoon, 20 gives evening and
        // 23 gives night.
        assertEquals("It is Eight Forty Five in the evening.", at(20, 45))
        assertEquals("It is Eleven Fifty Nine in the night.", at(23, 59))
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Draws [content] alone in widget [id] (bound to a literary provider) and returns its words. */
    private fun render(id: Int, widthDp: Int = 200, heightDp: Int = 150, content: @Composable () -> Unit): List<String> {
        // The binding only gives the id a literary provider and its size. What is drawn comes from
        // the anonymous widget below.
        bind(id, DescriptiveClockWidgetReceiver::class.java, widthDp, heightDp)
        val widget = object : GlanceAppWidget() {
            // Exact mode draws once, at the bound size.
            override val sizeMode = SizeMode.Exact
            override suspend fun provideGlance(context: Context, id: GlanceId) = provideContent { content() }
        }
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        waitFor { labels(id).isNotEmpty() }
        // The first label can appear before the rest, so half a second more is allowed before
        // reading.
        settle(5)
        return labels(id)
    }

    private fun bind(id: Int, receiver: Class<*>, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply {
            provider = component; minWidth = widthDp; minHeight = heightDp
        })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
    }

    /**
     * What the receiver's onUpdate does for the new id (a broadcast here would reach every receiver
     * of the manifest under Robolectric, each drawing its own widget into the id).
     */
    private fun place(id: Int, receiver: Class<*>, widthDp: Int, heightDp: Int) {
        // place waits only until some view exists. Callers wait for the content they need.
        bind(id, receiver, widthDp, heightDp)
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        waitFor { shadowOf(manager).getViewFor(id) != null }
    }

    private fun send(intent: Intent) {
        // One second of settling lets the receiver's work and any redraw run.
        app.sendBroadcast(intent)
        settle()
    }

    /** Lets the main looper and Glance's session (which also runs on real time) work for [steps] tenths of a second. */
    private fun settle(steps: Int = 10) = repeat(steps) {
        // Idling advances the main looper's clock, and sleeping lets the work that runs on real
        // time advance too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** Settles until [done] holds, for at most [steps] tenths of a second. */
    private fun waitFor(steps: Int = 80, done: () -> Boolean) {
        var left = steps
        // root throws before anything is drawn, and runCatching counts that as not done yet. After
        // the last step the loop simply ends, so callers assert afterwards.
        while (left-- > 0 && !runCatching(done).getOrDefault(false)) settle(1)
    }

    /**
     * Lazy pre-order walk: each view is yielded before its children.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * The error message names the id whose widget has no drawn view.
     */
    private fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    /** Texts and content descriptions (the word images) of the widget's visible views, in order. */
    private fun labels(id: Int): List<String> = views(root(id)).filter { it.visibility == View.VISIBLE }.mapNotNull {
        ((it as? android.widget.TextView)?.text?.toString() ?: it.contentDescription?.toString())?.takeIf(String::isNotBlank)
    }.toList()

    /**
     * Every ImageView in the widget, visible or not.
     */
    private fun images(id: Int): List<ImageView> = views(root(id)).filterIsInstance<ImageView>().toList()
}
