package com.quarora.app.presentation.main

import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.state.updateAppWidgetState
import com.quarora.app.presentation.widgets.contact.ContactFamilyWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactFavoriteGridWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactShortcutWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactWidgetConfig
import com.quarora.app.presentation.widgets.contact.ContactWidgetPrefs
import com.quarora.app.presentation.widgets.contact.DirectCallPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectMessageWidgetReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Number of contacts a contact widget shows: 2 for the pairs, 4 for the family row and grid, else 1. */
internal fun contactSlotCount(receiverClass: Class<*>): Int = when (receiverClass) {
    // These counts fix the dialog chosen below and the size of the contacts list, which
    // saveContactSelection indexes up to.
    ContactPairWidgetReceiver::class.java, DirectCallPairWidgetReceiver::class.java -> 2
    ContactFamilyWidgetReceiver::class.java, ContactFavoriteGridWidgetReceiver::class.java -> 4
    else -> 1
}

/**
 * The contact set-up: the dialog for one, two or four contacts, each picked through the system
 * contact picker. Saving either configures the placed widget [appWidgetId] (the launcher's configure
 * step) or, from the catalog, keeps the selection pending for the widget it pins.
 */
@Composable
internal fun MainActivity.ContactCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val slotCount = contactSlotCount(widgetInfo.receiverClass)
    // There is one nullable entry per slot; null means not picked yet. This list is plain state
    // and not saveable, unlike pickingSlot.
    val contacts = remember(widgetInfo.receiverClass) { mutableStateListOf<ContactWidgetConfig?>(*arrayOfNulls(slotCount)) }
    // Saveable, so the target slot survives the activity being recreated while the system picker
    // is in front.
    var pickingSlot by rememberSaveable { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data ?: return@rememberLauncherForActivityResult
        // The slot is copied before the IO switch, so the result lands in the slot that was tapped
        // even if pickingSlot changes meanwhile.
        val slot = pickingSlot
        scope.launch {
            // When reading the picked contact gives null, the slot keeps its old value.
            withContext(Dispatchers.IO) { readPickedContact(uri) }?.let { contacts[slot] = it }
        }
    }
    val pick: (Int) -> Unit = { slot ->
        pickingSlot = slot
        // Picking a phone row grants read access to that row, so no contacts permission is needed.
        picker.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
    }
    val onSave: () -> Unit = {
        scope.launch {
            saveContactSelection(widgetInfo, appWidgetId, contacts.toList())
            // Only the catalog path leaves here. A placed widget's redraw finishes the
            // configuration itself.
            if (appWidgetId == null) onBack()
        }
    }
    when (slotCount) {
        2 -> ContactPairConfigDialog(widgetInfo, contacts[0], contacts[1], { pick(0) }, { pick(1) }, onBack, onSave)
        4 -> ContactGridConfigDialog(widgetInfo, contacts, pick, onBack, onSave)
        else -> ContactConfigDialog(widgetInfo, contacts[0], { pick(0) }, onBack, onSave)
    }
}

/**
 * Saves the picked contacts for [appWidgetId] and redraws that widget (which finishes the
 * configuration), or, with no id, saves them pending under the receiver's name and pins a new widget;
 * ContactWidgetPinnedReceiver then moves them to the new id. Empty slots get the "Contact N" placeholders.
 */
internal suspend fun MainActivity.saveContactSelection(
    widgetInfo: WidgetInfo,
    appWidgetId: Int?,
    picked: List<ContactWidgetConfig?>,
) {
    val receiverClass = widgetInfo.receiverClass
    val receiverName = receiverClass.name
    // Unpicked slots are filled with numbered placeholders: slot 0 becomes "Contact 1" / "C1", and
    // slot 3 becomes "Contact 4" / "C4".
    val contacts = picked.mapIndexed { i, c -> c ?: ContactWidgetConfig("Contact ${i + 1}", "C${i + 1}") }
    // Every single-contact receiver falls to the else branch and saves only contacts[0].
    when (receiverClass) {
        ContactPairWidgetReceiver::class.java, DirectCallPairWidgetReceiver::class.java ->
            if (appWidgetId == null) ContactWidgetPrefs.savePendingPair(this, receiverName, contacts[0], contacts[1])
            else ContactWidgetPrefs.savePair(this, appWidgetId, contacts[0], contacts[1])
        ContactFamilyWidgetReceiver::class.java ->
            if (appWidgetId == null) ContactWidgetPrefs.savePendingFamilyGrid4(this, receiverName, contacts)
            else ContactWidgetPrefs.saveFamilyGrid4(this, appWidgetId, contacts)
        ContactFavoriteGridWidgetReceiver::class.java ->
            if (appWidgetId == null) ContactWidgetPrefs.savePendingGrid4(this, receiverName, contacts)
            else ContactWidgetPrefs.saveGrid4(this, appWidgetId, contacts)
        else ->
            if (appWidgetId == null) ContactWidgetPrefs.savePending(this, receiverName, contacts[0])
            else ContactWidgetPrefs.save(this, appWidgetId, contacts[0])
    }
    // With no id there is no placed widget whose state or view could be written yet. The pending
    // data waits for the pinned one.
    if (appWidgetId == null) {
        addWidgetToHomeScreen(receiverClass, widgetInfo.displaySize)
        return
    }
    // A widget whose Glance session still runs recomposes on update() only when its Glance state changed.
    updateAppWidgetState(this, AppWidgetId(appWidgetId)) { it[longPreferencesKey("contact_saved_at")] = System.currentTimeMillis() }
    // The redraw follows the state write above, so a running session sees the changed state.
    when (receiverClass) {
        ContactPairWidgetReceiver::class.java, DirectCallPairWidgetReceiver::class.java ->
            ContactPairWidgetUpdate(this, appWidgetId, widgetInfo).execute()
        ContactFamilyWidgetReceiver::class.java -> ContactWidgetUpdate(this, appWidgetId, isFamily = true).execute()
        ContactFavoriteGridWidgetReceiver::class.java -> ContactWidgetUpdate(this, appWidgetId, isFamily = false).execute()
        ContactShortcutWidgetReceiver::class.java, DirectCallWidgetReceiver::class.java, DirectMessageWidgetReceiver::class.java ->
            updateContactWidgetInstance(appWidgetId, widgetInfo)
        else -> ContactPickerResultHandler(this, appWidgetId).execute()
    }
}
