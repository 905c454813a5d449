package com.quarora.app.presentation.widgets.game

import androidx.compose.ui.semantics.getAllSemanticsNodes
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
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.Preferences
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.quarora.app.presentation.main.MainActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplication

/** The four game widgets, their tap callbacks and the size screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class TmpDebugGameTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // Robolectric runs no manifest ContentProvider, so WorkManager (Glance's updates) starts here.
        ShadowApplication.setProcessName(app.packageName)
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
    }

    @Test
    fun debug() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        listOf(TicTacToeWidgetReceiver::class.java to 711, MagicEightBallWidgetReceiver::class.java to 713, SnakeGameWidgetReceiver::class.java to 712,
            com.quarora.app.presentation.widgets.contact.DirectCallWidgetReceiver::class.java to 701).forEach { (r, id) ->
            try { place(r, id) } catch (e: Throwable) { println("DBG place failed $r: $e") }
            println("DBG labels $r: " + labels(id))
            println("DBG views $r: " + (shadowOf(manager).getViewFor(id)?.let { views(it) }?.map { it.javaClass.simpleName + ":" + label(it) }))
        }
    }

    private fun glanceState(id: Int): Preferences = runBlocking { getAppWidgetState(app, PreferencesGlanceStateDefinition, AppWidgetId(id)) }

    private fun snake(id: Int) = SnakeGameStatePrefs.read(glanceState(id))

    private fun setSnake(id: Int, state: SnakeGameState) = runBlocking {
        updateAppWidgetState(app, AppWidgetId(id)) { SnakeGameStatePrefs.write(it, state) }
    }

    private fun place(receiver: Class<*>, id: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 180; minHeight = 180 })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180)
        })
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        waitFor { labels(id).isNotEmpty() }
    }

    /** Clicks the widget's view labelled [label] as a launcher would, letting its callback run. */
    private fun tap(id: Int, label: String) {
        while (shadowOf(app).nextStartedActivity != null) Unit
        var view: View? = views(shadowOf(manager).getViewFor(id)).first { label(it) == label }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        settle()
    }

    private fun label(view: View) = (view as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: view.contentDescription?.toString()

    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty().mapNotNull { label(it) }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Waits up to about [tries] × 25 ms of real time: the game loops and reset timers run on their own threads. */
    private fun waitFor(tries: Int = 100, done: () -> Boolean) {
        repeat(tries) { if (done()) return; Thread.sleep(20); settle() }
        assertTrue("timed out", done())
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private companion object {
        val ANSWERS = listOf(
            "Yes, definitely", "Most likely", "Outlook good", "Without a doubt", "As I see it, yes", "Reply hazy, try again",
            "Ask again later", "Better not tell you", "Focus & ask again", "Don't count on it", "My sources say no",
            "Outlook not so good", "Very doubtful"
        )
    }
}
