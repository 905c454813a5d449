package com.quarora.app.tools

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.toSize
import com.quarora.app.presentation.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's app start (not part of the test run): creates the Application that the manifest
 * names, launches MainActivity with -Dapp.action / -Dapp.extras (key=value,...; an integer value is
 * passed as an Int), lets it settle, prints the screen's texts and writes a PNG; -Dapp.tap="A;#3"
 * taps the node labelled A, then the 3rd clickable node, showing the screen after each
 * ("text=WORDS" types WORDS into the text field shown, "text@LABEL=WORDS" into the field with that
 * label or placeholder). It answers as the system and a launcher do: a pin request is accepted
 * and the new widget shown, the contact picker hands back the next of -Ddevice.contacts. With
 * -Dwidget (and -Dwidget.size and the -Ddevice.* options as for PlaceWidget) a widget is placed
 * first as widget 1, so a widget's edit action can name it (-Dapp.extras=appWidgetId=1); the
 * widgets are shown again at the end, and -Dwidget.tap taps the last one placed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi", shadows = [SystemAppWidgetManager::class, FrameworkAppWidgetHostView::class])
class AppStart {

    @Test
    fun start() {
        val app = Device.start()
        println("Application ${app.javaClass.name} created (onCreate done)")
        // The widget is placed before the activity starts, so it takes id 1.
        Host.prop("widget")?.let { Launcher(app, it, Host.prop("widget.size")) }?.show("widget-0")
        Host.settle(500)
        val intent = Intent(app, MainActivity::class.java)
        Host.prop("app.action")?.let { intent.action = it }
        // Each pair is split at its first '=', so a value may hold '=' but not ','. An entry
        // without '=' fails the run.
        Host.prop("app.extras")?.split(',')?.forEach { pair ->
            val (key, value) = pair.split('=', limit = 2)
            value.toIntOrNull()?.let { intent.putExtra(key, it) } ?: intent.putExtra(key, value)
        }
        println("Starting $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Host.settle(3000)
        answer(activity)
        show(activity.window.decorView, "screen-0")
        Host.prop("app.tap")?.split(';')?.forEachIndexed { i, target ->
            step(target)
            answer(activity)
            // A finishing activity has no screen left to show.
            if (activity.isFinishing) println("The activity finished (result set for the caller)")
            else show(activity.window.decorView, "screen-${i + 1}")
        }
        Launcher.placed.values.forEach { it.show(if (it.id == 1) "widget-after" else "widget-${it.id}-after") }
        Launcher.placed.values.lastOrNull()?.tapAll(Host.prop("widget.tap"), "widget-after")
    }

    /** One -Dapp.tap entry: types into a field, or taps a node by its label or "#N". */
    private fun step(target: String) {
        val screen = nodes()
        // The label is matched lazily, so it ends at the first '=' and the words may hold '=':
        // "text@City=a=b" types "a=b" into the field labelled "City".
        Regex("text(@(.+?))?=(.*)").matchEntire(target)?.let { typed ->
            val (_, label, words) = typed.destructured
            val fields = screen.filter { it.config.contains(SemanticsActions.SetText) }
            // With a label, the first field wins that contains a node showing it (a label or
            // placeholder drawn inside the field). Otherwise the first field after the first node
            // showing it in screen order wins.
            val field = if (label.isEmpty()) fields.firstOrNull() else fields.firstOrNull { field ->
                screen.any { shows(it, label) && generateSequence(it) { n -> n.parent }.any { n -> n.id == field.id } }
            } ?: screen.dropWhile { !shows(it, label) }.firstOrNull { it.config.contains(SemanticsActions.SetText) }
            if (field == null) {
                println("Type \"$words\": no text field" + if (label.isEmpty()) "" else " labelled \"$label\"")
                return
            }
            println("Type \"$words\"" + if (label.isEmpty()) "" else " into \"$label\"")
            field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(words))
            Host.settle(3000)
            return
        }
        val clickables = screen.filter { it.config.contains(SemanticsActions.OnClick) }
        // "#N" counts clickable nodes from 1 in screen order, the same numbers show() prints.
        // "#0", or a number above the count, finds nothing.
        val click = if (target.matches(Regex("#\\d+"))) clickables.getOrNull(target.drop(1).toInt() - 1) else {
            // What can be tapped, text fields last (a typed word also labels its field).
            screen.filter { clickable(it) != null }.sortedBy { it.config.contains(SemanticsActions.SetText) }.let { shown ->
                shown.firstOrNull { label(it) == target } ?: shown.firstOrNull { label(it)?.contains(target, ignoreCase = true) == true }
            }?.let { clickable(it) }
        }
        when {
            click == null -> println("Tap \"$target\": no clickable node with that text")
            click.config.contains(SemanticsProperties.Disabled) -> println("Tap \"$target\": refused, it is disabled")
            else -> {
                scrollIntoView(click)
                println("Tap \"$target\"")
                click.config[SemanticsActions.OnClick].action?.invoke()
                Host.settle(3000)
            }
        }
    }

    /** Does [node] show [words] (its text, or its field's label or placeholder)? */
    private fun shows(node: SemanticsNode, words: String) = label(node)?.contains(words, ignoreCase = true) == true

    /** Scrolls the scrollable boxes around [node] until it is inside them, as a user does before tapping it. */
    private fun scrollIntoView(node: SemanticsNode) {
        // The innermost scrollable box goes first. The node's place is measured again for each
        // box, so an outer box sees where an inner scroll moved it.
        generateSequence(node.parent) { it.parent }.filter { it.config.contains(SemanticsActions.ScrollBy) }.forEach { box ->
            // Where the node is, whether or not it is on screen (boundsInRoot is clipped to the screen).
            val inner = androidx.compose.ui.geometry.Rect(node.positionInRoot, node.size.toSize())
            val outer = box.boundsInRoot
            // This scrolls just far enough to bring the far edge in, else the near edge: right 900
            // in a box ending at 800 gives 100, and left 20 in a box starting at 50 gives -30. A
            // node wider than the box is aligned by its right edge.
            val dx = if (inner.right > outer.right) inner.right - outer.right else minOf(inner.left - outer.left, 0f)
            val dy = if (inner.bottom > outer.bottom) inner.bottom - outer.bottom else minOf(inner.top - outer.top, 0f)
            if (dx != 0f || dy != 0f) {
                box.config[SemanticsActions.ScrollBy].action?.invoke(dx, dy)
                Host.settle(500)
            }
        }
    }

    /**
     * The system's and a launcher's answers to what the last step asked: each pin request is
     * accepted (a new widget id bound for the provider, the app's success callback sent with it,
     * the widget shown), and the contact picker hands back the next contact of -Ddevice.contacts.
     */
    private fun answer(activity: Activity) {
        while (SystemAppWidgetManager.pinRequests.isNotEmpty()) {
            // Requests are taken oldest first and removed before they are answered, so the loop
            // also answers any request added while showing a widget, and it ends when the list is
            // empty.
            val (provider, callback) = SystemAppWidgetManager.pinRequests.removeAt(0)
            // The new id is one above the highest placed id, so the first pin is widget 1 when no
            // -Dwidget was placed, and widget 2 after the -Dwidget one (which is widget 1).
            val id = (Launcher.placed.keys.maxOrNull() ?: 0) + 1
            println("Pinned ${provider.className} as widget $id")
            callback?.send(activity, 0, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            Launcher(activity.application, provider.className, null, id).show("widget-$id")
        }
        while (true) {
            // Every started-for-result request is consumed here: one that is not the contact
            // picker, or that comes after -Ddevice.contacts has run out, goes unanswered.
            val request = shadowOf(activity).nextStartedActivityForResult ?: break
            if (request.intent.action != Intent.ACTION_PICK || request.intent.data?.authority != ContactsContract.AUTHORITY) continue
            val id = Device.contactsToPick.removeFirstOrNull() ?: continue
            println("The contact picker: ${PickedContactsProvider.ROWS.getValue(id)[ContactsContract.Contacts.DISPLAY_NAME]} picked")
            // The result points at the contact's data row by the id it was added under ("1", "2",
            // ... in -Ddevice.contacts order).
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, id)))
            Host.settle(1500)
        }
    }

    private fun show(decor: View, name: String) {
        println("== $name: texts on the screen (#N = clickable, tapped with #N or a text)")
        val screen = nodes()
        val clickables = screen.filter { it.config.contains(SemanticsActions.OnClick) }
        val clickOf = screen.associate { it.id to clickable(it) }
        // These are clickables that hold some text of their own or of a node inside them. Only a
        // clickable without any text is listed as "[no text]", so it still gets its #N line.
        val labelled = screen.filter { label(it) != null }.mapNotNull { clickOf[it.id]?.id }.toSet()
        screen.forEach { node ->
            val click = clickOf[node.id]
            // A text inside a button carries the button's number. 0 means it lies in no clickable
            // and gets no number.
            val n = clickables.indexOfFirst { it.id == click?.id } + 1
            val text = label(node) ?: "[no text]".takeIf { n > 0 && click?.id == node.id && node.id !in labelled }
            val disabled = if (click?.config?.contains(SemanticsProperties.Disabled) == true) " (disabled)" else ""
            text?.let { println("  " + (if (n > 0) "#$n ".padEnd(5) else "     ") + it + disabled) }
        }
        // Views that are not Compose roots are printed from their own text, since no semantics
        // node covers them.
        roots().flatMap { Host.views(it) }.filter { it !is ViewRootForTest && Host.label(it) != null && it.isShown }
            .forEach { println("    [view] ${Host.label(it)}") }
        Host.savePng(decor, name, overlays = roots().filter { it !== decor })
    }

    /** The root views of every window the app shows (the activity's, then dialogs'); the launcher's widget windows are not the app's. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).filter { it !is AppWidgetHostView }
    }

    /**
     * Layout is brought up to date first, so the nodes match the latest state. Unmerged nodes keep
     * each text separate.
     */
    private fun nodes(): List<SemanticsNode> =
        roots().flatMap { Host.views(it) }.filterIsInstance<ViewRootForTest>()
            .onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.toList()

    /**
     * Text is preferred, then the field's content, then the content description. A blank result
     * counts as none.
     */
    private fun label(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))
            ?.takeIf { it.isNotBlank() }

    private fun clickable(node: SemanticsNode): SemanticsNode? {
        var n: SemanticsNode? = node
        // The nearest node at or above [node] with a click action, or null when there is none.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        return n
    }
}
