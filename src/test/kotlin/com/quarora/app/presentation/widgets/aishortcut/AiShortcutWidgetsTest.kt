/*
 * Places AI shortcut widgets through the PlacedWidgets helpers, with WorkManager started before
 * each test, then checks their rendered tiles and where a tap leads. A tile opens its service's
 * app when a launcher activity for that package is installed, and its web address otherwise. Every
 * listed receiver must draw at least one clickable, with no label reporting a render failure or
 * offline mode.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.clickables
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.labels
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.place
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.started
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiShortcutWidgetsTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = PlacedWidgets.startWorkManager()

    @Test
    fun aTileOpensTheServiceAppWhenInstalledElseItsWebPage() {
        // The hub widget is placed as id 401 at 300 by 220 and is expected to draw eight tiles.
        place(AiMasterHubWidgetReceiver::class.java, 401, 300, 220)
        val tiles = clickables(401)
        assertEquals(8, tiles.size)
        // With no app installed, the first tile is expected to open its web address.
        tap(tiles.first())
        assertEquals("https://chatgpt.com", started()?.dataString)

        // Once a launcher entry exists for the package, a tap on the oval widget is expected to
        // start that package instead of the web page.
        installLauncherActivity("com.openai.chatgpt")
        place(ChatGPTOvalWidgetReceiver::class.java, 402, 180, 180)
        assertTrue("ChatGPT" in labels(402))
        tap(402, "ChatGPT")
        assertEquals("com.openai.chatgpt", started()?.component?.packageName)
    }

    @Test
    fun everyAiWidgetDrawsItsTappableTiles() {
        val receivers = listOf(
            AiCombo1WidgetReceiver::class.java, AiCombo2WidgetReceiver::class.java, AiCombo3WidgetReceiver::class.java,
            AiCombo4WidgetReceiver::class.java, AiAppsWidgetReceiver::class.java, AiAnswersWidgetReceiver::class.java,
            PremiumAiWidgetReceiver::class.java, PremiumAnswersWidgetReceiver::class.java,
            ChatGPTOvalWidgetReceiver::class.java, DeepseekOvalWidgetReceiver::class.java, GrokOvalWidgetReceiver::class.java,
            OpenCodeOvalWidgetReceiver::class.java, PerplexityOvalWidgetReceiver::class.java, AntigravityOvalWidgetReceiver::class.java,
            ChatGPT1x1WidgetReceiver::class.java, DeepSeek1x1WidgetReceiver::class.java, Grok1x1WidgetReceiver::class.java,
            OpenCode1x1WidgetReceiver::class.java, Perplexity1x1WidgetReceiver::class.java, Antigravity1x1WidgetReceiver::class.java,
        )
        // Ids run upward from 410, so each of the 20 receivers gets its own widget, and every
        // failure message names its receiver.
        receivers.forEachIndexed { i, receiver ->
            place(receiver, 410 + i, 180, 180)
            assertTrue(receiver.simpleName, clickables(410 + i).isNotEmpty())
            // Render errors and the offline fallback show up as labels, so their absence is taken
            // as a successful render.
            assertTrue(receiver.simpleName, labels(410 + i).none { it.startsWith("Render Failed") || it.contains("Offline Mode") })
        }
    }

    /**
     * Adds a MAIN/LAUNCHER activity under pkg, so the package manager reports the package as
     * installed with a launch entry.
     */
    private fun installLauncherActivity(pkg: String) {
        val main = ComponentName(pkg, "$pkg.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
