package com.quarora.app.tools

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.content.Intent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.quarora.app.presentation.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's app start (not part of the test run): creates the Application that the manifest
 * names, launches MainActivity with -Dapp.action / -Dapp.extras (key=value,...; an integer value is
 * passed as an Int), lets it settle, prints the screen's texts and writes a PNG; -Dapp.tap="A;B"
 * taps the nodes labelled A, then B, showing the screen after each ("text=WORDS" types WORDS into
 * the text field shown). With -Dwidget (and
 * -Dwidget.size, -Ddevice.battery as for PlaceWidget) a widget is placed first as widget 1, so a
 * widget's edit action can name it (-Dapp.extras=appWidgetId=1), and it is shown again at the end.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = Host.start()
        println("Application ${app.javaClass.name} created (onCreate done)")
        Host.prop("device.battery")?.let { Launcher.setBattery(app, it) }
        val widget = Host.prop("widget")?.let { Launcher(app, it, Host.prop("widget.size")) }
        widget?.show("widget-0")
        Host.settle(500)
        val intent = Intent(app, MainActivity::class.java)
        Host.prop("app.action")?.let { intent.action = it }
        Host.prop("app.extras")?.split(',')?.forEach { pair ->
            val (key, value) = pair.split('=', limit = 2)
            value.toIntOrNull()?.let { intent.putExtra(key, it) } ?: intent.putExtra(key, value)
        }
        println("Starting $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Host.settle(3000)
        show(activity.window.decorView, "screen-0")
        Host.prop("app.tap")?.split(';')?.forEachIndexed { i, target ->
            val screen = nodes()
            // What can be tapped, text fields last (a typed word also labels its field).
            val node = screen.filter { clickable(it) != null }.sortedBy { it.config.contains(SemanticsActions.SetText) }.let { shown ->
                shown.firstOrNull { label(it) == target } ?: shown.firstOrNull { label(it)?.contains(target, ignoreCase = true) == true }
            }
            val click = node?.let { clickable(it) }
            val field = screen.firstOrNull { it.config.contains(SemanticsActions.SetText) }
            if (target.startsWith("text=") && field != null) {
                println("Type \"${target.removePrefix("text=")}\"")
                field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(target.removePrefix("text=")))
                Host.settle(3000)
            } else if (click == null) {
                println("Tap \"$target\": no clickable node with that text")
            } else {
                println("Tap \"$target\"")
                click.config[SemanticsActions.OnClick].action?.invoke()
                Host.settle(3000)
            }
            if (activity.isFinishing) println("The activity finished (result set for the caller)")
            else show(activity.window.decorView, "screen-${i + 1}")
        }
        widget?.show("widget-after")
    }

    private fun show(decor: View, name: String) {
        println("== $name: texts on the screen (* = clickable)")
        nodes().forEach { node ->
            label(node)?.let { println("  " + (if (clickable(node) != null) "* " else "  ") + it) }
        }
        roots().flatMap { Host.views(it) }.filter { it !is ViewRootForTest && Host.label(it) != null && it.isShown }
            .forEach { println("    [view] ${Host.label(it)}") }
        Host.savePng(decor, name, overlays = roots().filter { it !== decor })
    }

    /** The root views of every window shown (the activity's, then dialogs'). */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun nodes(): List<SemanticsNode> =
        roots().flatMap { Host.views(it) }.filterIsInstance<ViewRootForTest>()
            .onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.toList()

    private fun label(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))
            ?.takeIf { it.isNotBlank() }

    private fun clickable(node: SemanticsNode): SemanticsNode? {
        var n: SemanticsNode? = node
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        return n
    }
}
