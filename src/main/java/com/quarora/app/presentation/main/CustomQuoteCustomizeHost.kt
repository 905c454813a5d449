/*
 * Edits a quote and its author for the custom quote widget, then saves them in one of two ways.
 * With a widget id, the quote is loaded through CustomQuoteController, written back on save and
 * the widget is redrawn. Without an id, the config is stored as pending under the base receiver's
 * name and a pin request is sent for the chosen variant. The two text fields are Compose state
 * keyed on appWidgetId. isOsPlacement, read from the activity's intent, decides whether the screen
 * closes itself after the redraw.
 */
package com.quarora.app.presentation.main

import android.appwidget.AppWidgetManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quarora.app.presentation.widgets.quotes.CustomQuoteConfig
import com.quarora.app.presentation.widgets.quotes.CustomQuoteController
import com.quarora.app.presentation.widgets.quotes.CustomQuotePrefs
import com.quarora.app.presentation.widgets.quotes.CustomQuoteWidgetReceiver
import kotlinx.coroutines.launch

/**
 * The custom quote editor: the quote and its author. Editing a placed widget ([appWidgetId]) saves
 * and redraws it; from the catalog the quote waits as pending and the widget is pinned.
 */
@Composable
internal fun MainActivity.CustomQuoteCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    // Null when the screen is opened from the catalog, so both fields start empty. Because
    // remember is keyed on the id, the saved quote is reloaded if the screen is reused for another
    // widget.
    val initial = remember(appWidgetId) { appWidgetId?.let { CustomQuoteController.get(this, it) } }
    // orEmpty turns a missing stored quote or author into an empty field rather than the text
    // "null".
    var text by remember(appWidgetId) { mutableStateOf(initial?.text.orEmpty()) }
    var author by remember(appWidgetId) { mutableStateOf(initial?.author.orEmpty()) }
    val scope = rememberCoroutineScope()
    // True when the launcher opened this activity to configure a freshly placed widget. A null
    // intent counts as false.
    val isOsPlacement = intent?.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        WidgetCategoryAppBar(title = widgetInfo.name, onBack = onBack, modifier = Modifier.statusBarsPadding())
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = text, onValueChange = { text = it }, label = { Text("Quote") },
                minLines = 3, modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = author, onValueChange = { author = it }, label = { Text("Author") },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
        }
        // Both fields are trimmed before saving, and the button is disabled while the quote is
        // blank, so a whitespace-only quote is never saved. The author may stay empty.
        Button(
            onClick = {
                val config = CustomQuoteConfig(text.trim(), author.trim())
                if (appWidgetId != null) {
                    // The config is stored synchronously, before the redraw coroutine is launched
                    // on the composition's scope.
                    CustomQuoteController.set(this@CustomQuoteCustomizeHost, appWidgetId, config)
                    scope.launch {
                        updateCustomQuoteWidget(isOsPlacement, this@CustomQuoteCustomizeHost, appWidgetId)
                        // The editor closes itself only when it was not opened through the
                        // launcher's configure step. In that case updateCustomQuoteWidget receives
                        // isOsPlacement as true instead.
                        if (!isOsPlacement) onBack()
                    }
                } else {
                    // The controller adopts a pending quote under the base receiver's name, which
                    // every size variant is.
                    CustomQuotePrefs.savePending(this@CustomQuoteCustomizeHost, CustomQuoteWidgetReceiver::class.java.name, config)
                    // The pin request names the exact size variant the user chose, with its
                    // display size, even though the pending quote was stored under the base
                    // receiver's name.
                    addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
                }
            },
            enabled = text.isNotBlank(),
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
        ) { Text("Save quote") }
    }
}
