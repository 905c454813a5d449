/*
 * Tests the music widgets against another app's active media session built with PlayerStandIn,
 * with notification-listener access granted or withheld in the shadow NotificationManager. Widgets
 * are placed in bound ids and drawn by their GlanceAppWidget. The tests then read visible labels,
 * views with click listeners in tree order, and the colours of image bitmaps that tell the play
 * glyph from the pause glyph. Transport taps are checked through commands, which the session's
 * callback appends to, so each tap waits for the list to grow. @Before starts Host and then
 * detaches and reinitialises MusicPlayerController, so each test starts the controller afresh.
 */
package com.quarora.app.presentation.widgets.music

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import com.quarora.app.tools.PlayerStandIn
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.work.WorkManager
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicWidgetsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    /** Transport commands that reached the try's session, by the session binder's method name. */
    private val commands = mutableListOf<String>()

    @Before
    fun freshPlayerLink() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
        // Detach comes before initialize, so the controller is set up again for this test's
        // application.
        MusicPlayerController.detach()
        MusicPlayerController.initialize(app)
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun widgetsShowThePlayingTrackAndItsPauseState() {
        // Access is granted first; without it the widget shows the access prompt, as the test at
        // 121 checks.
        grantNotificationAccess()
        session("Song A", "Artist B", playing = true)
        listOf(
            Triple(101, Music1WidgetReceiver::class.java, 110 to 110),
            Triple(102, MiniPlayerWidgetReceiver::class.java, 250 to 60),
            Triple(103, MusicTransparent3WidgetReceiver::class.java, 110 to 110),
            Triple(104, MusicFrosted5WidgetReceiver::class.java, 110 to 110),
        ).forEach { (id, receiver, size) ->
            place(id, receiver, size.first, size.second)
            // Waits for both the title and a recognised glyph, since the images can arrive after
            // the texts.
            waitFor { labels(id).contains("Song A") && glyphs(id).isNotEmpty() }
            val shown = labels(id)
            assertTrue("${receiver.simpleName}: $shown", shown.containsAll(listOf("Song A", "Artist B")))
            // The session is playing, so each design must offer pause.
            assertTrue("${receiver.simpleName} shows no pause glyph", glyphs(id).contains(Glyph.PAUSE))
        }
    }

    @Test
    fun transportButtonsControlTheSessionAndTheWidgetFollows() {
        grantNotificationAccess()
        val controller = session("Song A", "Artist B", playing = true)
        // The listener service is created and told it is connected before the widget is placed.
        Robolectric.setupService(MusicNotificationListenerService::class.java).onListenerConnected()
        place(111, Music1WidgetReceiver::class.java, 110, 110)
        // Music 1 must have exactly four clickable views before the destructuring below can pick
        // them.
        waitFor { clickables(111).size == 4 }
        // Music 1's clickables in order: the card (edit), previous, play/pause, next.
        val (_, previous, playPause, next) = clickables(111)
        // Each tap waits for the command count to rise by one. Because the session is playing, the
        // play/pause button sends "pause".
        tap(playPause) { commands.size == 1 }
        tap(next) { commands.size == 2 }
        tap(previous) { commands.size == 3 }
        assertEquals(listOf("pause", "next", "previous"), commands)

        val paused = PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0L, 0f).build()
        // The shadow controller's state changes to paused and its callback fires. The widget has
        // to follow by showing the play glyph.
        shadowOf(controller).setPlaybackState(paused)
        shadowOf(controller).executeOnPlaybackStateChanged(paused)
        waitFor { glyphs(111).contains(Glyph.PLAY) }
        assertTrue("the widget still shows pause", glyphs(111).contains(Glyph.PLAY))
        // Index 2 is again the play/pause button, which now sends "play".
        tap(clickables(111)[2]) { commands.size == 4 }
        assertEquals("play", commands.last())
    }

    @Test
    fun withoutNotificationAccessTheWidgetAsksForItAndOpensTheSettings() {
        // No access is granted here, so the widget shows the prompt and not the track, and its
        // first clickable leads to the listener settings.
        session("Song A", "Artist B", playing = true)
        place(121, Music2WidgetReceiver::class.java, 110, 110)
        waitFor { labels(121).isNotEmpty() }
        assertTrue(labels(121).toString(), labels(121).contains("Allow notification access"))
        assertTrue(labels(121).none { it == "Song A" })
        tap(clickables(121).first()) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).nextStartedActivity?.action)
    }

    @Test
    fun cardTapOpensTheMusicEditorForThatWidget() {
        grantNotificationAccess()
        session("Song A", "Artist B", playing = false)
        place(131, AlbumOrbitWidgetReceiver::class.java, 110, 110)
        waitFor { clickables(131).isNotEmpty() }
        tap(clickables(131).first()) { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(ACTION_EDIT_MUSIC_WIDGET, started.action)
        assertEquals(131, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        // A widget customised in an earlier run keeps its own style; the pending one waits for a new widget.
        MusicCustomizationPrefs.save(app, 735, MusicCustomization.DEFAULT)
        MusicCustomizationPrefs.savePending(app, MusicCustomization(Color.RED))
        assertEquals(MusicCustomization.DEFAULT, MusicController.get(app, 735, 1))
        assertEquals(MusicCustomization(Color.RED), MusicController.get(app, 736, 1))
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    fun customizedDesignsRedrawWithTheirOwnWidget() {
        // Each design's receiver must yield its own widget class, which is what a redraw after
        // customising uses.
        assertTrue(getMusicWidgetInstance(Music4WidgetReceiver::class.java) is Music4Widget)
        assertTrue(getMusicWidgetInstance(Music5WidgetReceiver::class.java) is Music5Widget)
        assertTrue(getMusicWidgetInstance(Music6WidgetReceiver::class.java) is Music6Widget)
        assertTrue(getMusicWidgetInstance(Music9WidgetReceiver::class.java) is Music9Widget)
        assertTrue(getMusicWidgetInstance(VinylFocusWidgetReceiver::class.java) is VinylFocusWidget)
    }

    @Test
    fun theStateFollowsThePlayingSessionAndSaysWhenThereIsNone() {
        grantNotificationAccess()
        // With access granted but no session, the state reports access only: no session and not
        // playing.
        val none = MusicPlayerController.current(app)
        assertTrue(none.hasAccess && !none.hasSession && !none.isPlaying)
        // A paused session and then a playing one are active. The state must report the playing
        // one.
        session("Paused tune", "Someone", playing = false)
        session("Song A", "Artist B", playing = true)
        val state = MusicPlayerController.current(app)
        assertEquals("Song A" to "Artist B", state.title to state.artist)
        assertTrue(state.hasSession && state.isPlaying)
    }

    // ---- helpers --------------------------------------------------------------------------------

    private fun grantNotificationAccess() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .setNotificationListenerAccessGranted(ComponentName(app, MusicNotificationListenerService::class.java), true)

    /** An active session of another app's player; it records the transport commands. */
    private fun session(title: String, artist: String, playing: Boolean): MediaController =
        PlayerStandIn(app, title, artist, playing) { commands += it }.controller

    /**
     * Binds the id at one exact size by setting min equal to max, then draws through the
     * receiver's widget as its onUpdate would.
     */
    private fun place(id: Int, receiver: Class<*>, widthDp: Int, heightDp: Int) {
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
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        // Returns once any view is drawn. Callers wait for the content they need.
        waitFor { shadowOf(manager).getViewFor(id) != null }
    }

    /** Lets the main looper and Glance's session (which also runs on real time) work for [steps] tenths of a second. */
    private fun settle(steps: Int = 10) = repeat(steps) {
        // Idling moves the main looper, and sleeping lets the work that runs on real time
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** Settles until [done] holds, for at most [steps] tenths of a second. */
    private fun waitFor(steps: Int = 80, done: () -> Boolean) {
        var left = steps
        // Exceptions from done, such as root failing before anything is drawn, count as not done.
        // A timeout ends quietly.
        while (left-- > 0 && !runCatching(done).getOrDefault(false)) settle(1)
    }

    /**
     * Lazy pre-order walk, so clickables come out parent first, in tree order.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Fails with the id when the widget has drawn nothing.
     */
    private fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    /**
     * TextView text wins over the content description, blank labels are dropped, and only VISIBLE
     * views count.
     */
    private fun labels(id: Int): List<String> = views(root(id)).filter { it.visibility == View.VISIBLE }.mapNotNull {
        ((it as? android.widget.TextView)?.text?.toString() ?: it.contentDescription?.toString())?.takeIf(String::isNotBlank)
    }.toList()

    /**
     * Views with click listeners in pre-order. For Music 1 that is the card, then previous,
     * play/pause and next.
     */
    private fun clickables(id: Int): List<View> = views(root(id)).filter { it.hasOnClickListeners() }.toList()

    /**
     * Clicks, then waits until reached holds; there is no assertion here if it never does.
     */
    private fun tap(view: View, reached: () -> Boolean) {
        view.performClick()
        waitFor(done = reached)
    }

    /**
     * The two glyphs told apart by colour.
     */
    private enum class Glyph { PLAY, PAUSE }

    /** The play (green) and pause (orange) glyphs the widget's images show. */
    private fun glyphs(id: Int): Set<Glyph> = views(root(id)).filterIsInstance<ImageView>().mapNotNull { view ->
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return@mapNotNull null
        // Every second pixel in each direction is sampled, a quarter of the bitmap. Only pixels
        // with alpha above 200 are kept, so transparent background and faded edges are ignored.
        val opaque = (0 until bitmap.width step 2).flatMap { x -> (0 until bitmap.height step 2).map { y -> bitmap.getPixel(x, y) } }
            .filter { Color.alpha(it) > 200 }
        when {
            // A green pixel with little red and blue means PLAY. This check comes first, so an
            // image with both colours counts as PLAY.
            opaque.any { Color.green(it) > 150 && Color.red(it) < 120 && Color.blue(it) < 120 } -> Glyph.PLAY
            // Strong red, middling green and little blue means PAUSE. For example, (255, 152, 0)
            // passes all three tests. The set gathers the glyphs across all images.
            opaque.any { Color.red(it) > 200 && Color.green(it) in 100..180 && Color.blue(it) < 60 } -> Glyph.PAUSE
            else -> null
        }
    }.toSet()
}
