/*
 * Exercises the four game widgets under Robolectric. Each test places a widget and drives it,
 * either by clicking views in the RemoteViews the manager holds or by calling an action callback
 * directly. It then reads the game state back from the widget's Glance preferences. setUp removes
 * every receiver of APPWIDGET_UPDATE, so widgets are drawn by calling their GlanceAppWidget.update
 * on MainScope. Game loops and reset timers run on their own threads, so waitFor mixes real sleeps
 * with looper idling. The last test opens MainActivity's size screen from a widget's edit intent
 * and checks the saved size and the pending-slot rules.
 */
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
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.Preferences
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import androidx.work.WorkManager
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

/** The four game widgets, their tap callbacks and the size screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class GameWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's AppWidgetManager, whose shadow holds the views the widgets draw.
     */
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
        // Under Robolectric an explicit APPWIDGET_UPDATE reaches every receiver of the manifest, each
        // drawing its own widget into the id; the widgets are drawn through their own update instead.
        shadowOf(app).registeredReceivers.filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
    }

    @Test
    fun afterChoosingXTheCentreGetsAnOReplyAndTheRestartArrowClearsTheBoard() {
        // A new board starts by asking the player to pick a side.
        place(TicTacToeWidgetReceiver::class.java, 711)
        assertTrue("Choose your side" in labels(711))
        tap(711, "X")
        waitFor { "Your turn" in labels(711) }
        // Cell 4 is the centre of the row-major 3 × 3 board. The callback runs on the test thread
        // and blocks until done.
        runBlocking { TicTacToeActionCallback().onAction(app, AppWidgetId(711), actionParametersOf(TicTacToeCellIndexParam to 4)) }
        settle()
        val state = TicTacToeStatePrefs.read(glanceState(711))
        assertEquals("X", state.board[4])
        // The app's reply is already in the state: exactly one O, with the turn handed back to the
        // player.
        assertEquals(1, state.board.count { it == "O" })
        assertEquals("Your turn", state.status)
        // The drawn view catches up with the state only after the redraw.
        waitFor { "O" in labels(711) }

        // The restart arrow's label.
        tap(711, "\u21bb")
        waitFor { "Choose your side" in labels(711) }
        // Restart brings the stored state back to a default TicTacToeState.
        assertEquals(TicTacToeState(), TicTacToeStatePrefs.read(glanceState(711)))
    }

    @Test
    fun theAppWinsFirstThenBlocksThenTakesTheCentreAndAFullBoardIsADraw() {
        // Nine characters in row-major order. '_' becomes an empty cell and each letter stands for
        // itself.
        fun board(s: String) = s.map { if (it == '_') "" else it.toString() }
        // O can complete the top row at 2, and doing so is preferred over blocking X's row at 5.
        assertEquals(2, bestMoveFor(board("OO_XX____"), "O"))
        // With no win available, O blocks X's middle row at 5.
        assertEquals(5, bestMoveFor(board("O__XX____"), "O"))
        // Against a corner opening, O takes the centre.
        assertEquals(4, bestMoveFor(board("X________"), "O"))
        // With the centre taken, any corner is accepted.
        assertTrue(bestMoveFor(board("___XOX___"), "O") in listOf(0, 2, 6, 8))

        val human = TicTacToeState(board = board("XX_OO____"), humanSide = "X")
        // X at 2 completes the top row, so the human side wins.
        assertEquals(true to "You won!", applyMove(human, 2, "X").let { it.gameOver to it.status })
        // O at 5 completes the middle row, so the opponent wins.
        assertEquals(true to "Opponent won!", applyMove(human, 5, "O").let { it.gameOver to it.status })
        val full = TicTacToeState(board = board("XOXXOOOX_"), humanSide = "X")
        // X at 8 fills the board without a line (rows XOX, XOO, OXX), which is a draw.
        assertEquals(true to "Draw!", applyMove(full, 8, "X").let { it.gameOver to it.status })
    }

    @Test
    fun theSnakeMovesACellEachStepEatsTheAppleAndGrowsAndAWallEndsTheGame() {
        place(SnakeGameWidgetReceiver::class.java, 712)
        // Apple at (4, 3), paused, so nothing moves until the tap.
        setSnake(712, SnakeGameState(appleX = 4, appleY = 3, status = "PAUSED"))
        // Tapping the paused board starts the game loop.
        tap(712, "Snake Game Board")
        // 400 tries give the loop time for several steps.
        waitFor(400) { snake(712).score == 1 }
        // Head first: the head sits on the apple's cell and the body trails below it, four cells
        // long.
        assertEquals(listOf(SnakePoint(4, 3), SnakePoint(4, 4), SnakePoint(4, 5), SnakePoint(4, 6)), snake(712).snake)
        // A new apple is never placed on the snake.
        assertFalse(SnakePoint(snake(712).appleX, snake(712).appleY) in snake(712).snake)
        runBlocking { SnakeGameActionCallback().onAction(app, AppWidgetId(712), actionParametersOf(SnakeGameActionParam to "MOVE_LEFT")) }
        // Turning left moves the head from (4, 3) to (3, 3), and the length stays 4.
        waitFor(400) { snake(712).snake.first() == SnakePoint(3, 3) }
        assertEquals(4, snake(712).snake.size)

        // The head is at x = 0 heading LEFT, so the next step leaves the board.
        setSnake(712, SnakeGameState(snake = listOf(SnakePoint(0, 4), SnakePoint(0, 5), SnakePoint(0, 6)), direction = "LEFT", highScore = 3, status = "PAUSED"))
        tap(712, "Snake Game Board")
        waitFor(400) { snake(712).status == "GAME_OVER" }
        waitFor { "Restart" in labels(712) }
        tap(712, "Restart")
        waitFor { snake(712).status == "PLAYING" }
        // Restart brings back a three-cell snake and keeps the high score of 3.
        assertEquals(3 to 3, snake(712).snake.size to snake(712).highScore)
        // A tap while playing pauses the game.
        tap(712, "Snake Game Board")
        waitFor { snake(712).status == "PAUSED" }
    }

    @Test
    fun theSnakeCannotReverseOntoItsNeckAndRunningIntoItselfEndsTheGame() {
        place(SnakeGameWidgetReceiver::class.java, 715)
        setSnake(715, SnakeGameState(status = "PAUSED"))
        // Down is the reverse of the default UP direction, so the change is ignored.
        runBlocking { SnakeGameActionCallback().onAction(app, AppWidgetId(715), actionParametersOf(SnakeGameActionParam to "MOVE_DOWN")) }
        assertEquals("UP", snake(715).direction)

        // The head is at (4, 4). Heading DOWN leads to (4, 5), which is part of the body.
        val coiled = listOf(SnakePoint(4, 4), SnakePoint(5, 4), SnakePoint(5, 5), SnakePoint(4, 5), SnakePoint(3, 5))
        setSnake(715, SnakeGameState(snake = coiled, direction = "DOWN", status = "PAUSED"))
        tap(715, "Snake Game Board")
        waitFor(400) { snake(715).status == "GAME_OVER" }
        // The game ends before moving, so the snake is unchanged.
        assertEquals(coiled, snake(715).snake)
    }

    @Test
    fun aTapShakesTheBallShowsOneAnswerAndItGoesBackToTapToShake() {
        place(MagicEightBallWidgetReceiver::class.java, 713)
        assertTrue("Tap Ball to Shake" in labels(713))
        // 8-Ball is the ball's content description.
        tap(713, "8-Ball")
        waitFor { MagicEightBallStatePrefs.read(glanceState(713)).isShowingAnswer }
        val state = MagicEightBallStatePrefs.read(glanceState(713))
        // The answer doubles as the assertion message, so a failure shows the unexpected text.
        assertTrue(state.answer, state.answer in ANSWERS)
        assertFalse(state.isShaking)
        waitFor { state.answer in labels(713) }
        // The answer stays up for a while, then a timer returns the widget to its prompt.
        waitFor(400) { !MagicEightBallStatePrefs.read(glanceState(713)).isShowingAnswer }
        assertEquals("Tap to Shake", MagicEightBallStatePrefs.read(glanceState(713)).answer)
    }

    @Test
    fun aSpinLandsOnTruthOrDareByThePointersSectorAndShowsAPrompt() {
        place(TruthAndDareWidgetReceiver::class.java, 714)
        tap(714, "Spin the bottle wheel")
        waitFor { TruthAndDareStatePrefs.read(glanceState(714)).mode in listOf("TRUTH", "DARE") }
        val state = TruthAndDareStatePrefs.read(glanceState(714))
        // The angle is first wrapped into [0, 360) and then split into 60° sectors, with even
        // sectors for truth. For example, -30 wraps to 330, which is sector 5, so DARE; 725 wraps
        // to 5, which is sector 0, so TRUTH.
        val truth = (((state.angle % 360f) + 360f) % 360f / 60f).toInt() % 2 == 0
        assertEquals(if (truth) "TRUTH" else "DARE", state.mode)
        val (prefix, prompts) = if (truth) "Truth: " to TruthAndDarePrompts.TRUTHS else "Dare: " to TruthAndDarePrompts.DARES
        // The prompt is the mode's prefix followed by one entry of that mode's list.
        assertTrue(state.prompt, state.prompt.removePrefix(prefix) in prompts)
        assertFalse(state.isSpinning)
        waitFor { state.prompt in labels(714) }
    }

    @Test
    fun aTapBesideTheBallOpensTheSizeScreenAndApplyResizesThatWidget() {
        place(MagicEightBallWidgetReceiver::class.java, 716)
        // The view that holds this label is one whose click opens the size screen rather than
        // shaking the ball.
        tap(716, "Tap Ball to Shake")
        var edit: Intent? = null
        // nextStartedActivity consumes the intent, so it is captured as soon as it appears.
        waitFor { shadowOf(app).nextStartedActivity?.also { edit = it } != null }
        assertEquals("com.quarora.app.ACTION_EDIT_GAME_WIDGET", edit!!.action)
        assertEquals(716, edit!!.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        val activity = Robolectric.buildActivity(MainActivity::class.java, edit!!).setup().get()
        settle()
        click(nodes(activity).first { text(it) == "Large" })
        click(nodes(activity).first { text(it) == "Apply" })

        waitFor { activity.isFinishing }
        // RESULT_OK is set before the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Large is saved as 120 percent for this widget.
        assertEquals(120, GameCustomizationPrefs.load(app, 716, 3).sizePercent)
        // A widget customised in an earlier run keeps its own style; the pending one waits for a new widget.
        GameCustomizationPrefs.save(app, 733, GameCustomization(120))
        GameCustomizationPrefs.savePending(app, GameCustomization(80))
        assertEquals(GameCustomization(120), GameController.get(app, 733, 3))
        assertEquals(GameCustomization(80), GameController.get(app, 734, 3))
    }

    /**
     * Reads the widget's Glance preferences, blocking until they are loaded.
     */
    private fun glanceState(id: Int): Preferences = runBlocking { getAppWidgetState(app, PreferencesGlanceStateDefinition, AppWidgetId(id)) }

    private fun snake(id: Int) = SnakeGameStatePrefs.read(glanceState(id))

    /**
     * Writes the state only and does not redraw. The next tap or loop step acts on it.
     */
    private fun setSnake(id: Int, state: SnakeGameState) = runBlocking {
        updateAppWidgetState(app, AppWidgetId(id)) { SnakeGameStatePrefs.write(it, state) }
    }

    private fun place(receiver: Class<*>, id: Int) {
        val component = ComponentName(app, receiver)
        // The provider and all four size options are 180, giving one fixed size.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 180; minHeight = 180 })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180)
        })
        update(receiver, id)
        // Any label on the view means the first draw has finished.
        waitFor { labels(id).isNotEmpty() }
    }

    /** What the receiver's onUpdate does for the id: its widget draws it. */
    private fun update(receiver: Class<*>, id: Int) {
        // Builds the receiver with its no-argument constructor just to reach its GlanceAppWidget.
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // The launch is not awaited. settle and the caller's waitFor cover the asynchronous draw.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        settle()
    }

    /** Clicks the widget's view labelled [label] as a launcher would, letting its callback run. */
    private fun tap(id: Int, label: String) {
        // Drains activities started earlier, so a later nextStartedActivity reflects only this
        // tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // first throws when no view has this label.
        var view: View? = views(shadowOf(manager).getViewFor(id)).first { label(it) == label }
        // RemoteViews often put the click on a parent of the labelled view, so the walk climbs
        // until it finds a view with a listener.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        settle()
    }

    /**
     * A TextView's non-empty text, otherwise the content description. A view with neither gives
     * null.
     */
    private fun label(view: View) = (view as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: view.contentDescription?.toString()

    /**
     * Empty when the manager holds no view for the id yet.
     */
    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty().mapNotNull { label(it) }

    /**
     * 10 rounds of 100 ms, which is one second of looper time.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Waits up to about [tries] × 25 ms of real time: the game loops and reset timers run on their own threads. */
    private fun waitFor(tries: Int = 100, done: () -> Boolean) {
        // Each round checks before sleeping. The final assert gives one more check, so a state
        // reached in the last round still passes.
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
        /**
         * Every answer the ball may show. An answer outside this list fails the test.
         */
        val ANSWERS = listOf(
            "Yes, definitely", "Most likely", "Outlook good", "Without a doubt", "As I see it, yes", "Reply hazy, try again",
            "Ask again later", "Better not tell you", "Focus & ask again", "Don't count on it", "My sources say no",
            "Outlook not so good", "Very doubtful"
        )
    }
}
