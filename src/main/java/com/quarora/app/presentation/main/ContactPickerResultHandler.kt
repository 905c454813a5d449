package com.quarora.app.presentation.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import com.quarora.app.core.util.WidgetUpdateHelper
import com.quarora.app.presentation.widgets.contact.ContactWidgetConfig
import com.quarora.app.presentation.widgets.contact.initialsForContact
import java.io.File

/** Handles the contact picker result callback. */
internal class ContactPickerResultHandler(
    private val activity: MainActivity,
    private val appWidgetId: Int,
) {
    /**
     * Reloads every installed widget before the configuration is finished, so the result is
     * reported only after the reload call returns.
     */
    suspend fun execute() {
        WidgetUpdateHelper.hardReloadInstalledWidgets(activity)
        activity.finishContactConfiguration(true, appWidgetId)
    }
}

/**
 * Reads the phone row the system contact picker returned: name, initials, number, lookup URI and
 * photo. The photo is copied to a local file, because the widgets decode it from a file path.
 */
internal fun Context.readPickedContact(uri: Uri): ContactWidgetConfig? {
    val columns = arrayOf(
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.PHOTO_URI,
    )
    val cursor = contentResolver.query(uri, columns, null, null, null) ?: return null
    cursor.use { c ->
        if (!c.moveToFirst()) return null
        val name = c.getStringOrNull(ContactsContract.Contacts.DISPLAY_NAME).orEmpty().trim()
        val parts = name.split(Regex("\\s+"))
        val contactId = c.getStringOrNull(ContactsContract.Data.CONTACT_ID)?.toLongOrNull()
        val lookupKey = c.getStringOrNull(ContactsContract.Contacts.LOOKUP_KEY)
        val lookupUri = if (contactId != null && lookupKey != null) {
            ContactsContract.Contacts.getLookupUri(contactId, lookupKey)?.toString()
        } else null
        // A photo that can't be read leaves the path null, and the widget shows the initials.
        val photoPath = c.getStringOrNull(ContactsContract.Contacts.PHOTO_URI)?.let { photoUri ->
            runCatching {
                val bitmap = contentResolver.openInputStream(Uri.parse(photoUri))
                    ?.use { BitmapFactory.decodeStream(it) } ?: return@runCatching null
                val file = File(filesDir, "contact_photo_${System.currentTimeMillis()}.jpg")
                file.outputStream().use { bitmap.scaleDownTo(512).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file.absolutePath
            }.getOrNull()
        }
        return ContactWidgetConfig(
            displayName = name,
            initials = initialsForContact(parts.firstOrNull(), parts.drop(1).lastOrNull()),
            lookupUri = lookupUri,
            phoneNumber = c.getStringOrNull(ContactsContract.CommonDataKinds.Phone.NUMBER),
            photoPath = photoPath,
        )
    }
}
