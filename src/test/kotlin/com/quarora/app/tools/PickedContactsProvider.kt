package com.quarora.app.tools

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract

/** Stand-in for the contacts provider (another app): the phone rows the system picker hands back, by data id. */
class PickedContactsProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val row = ROWS.getValue(uri.lastPathSegment!!)
        return MatrixCursor(projection).apply { addRow(projection!!.map { row[it] }) }
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        val ROWS = mutableMapOf<String, Map<String, String>>()

        /** A contact with one phone number, as data row [id] of contact [id]; its lookup key is its first name in lower case. */
        fun add(id: String, name: String, number: String) {
            ROWS[id] = mapOf(
                ContactsContract.Contacts.DISPLAY_NAME to name,
                ContactsContract.CommonDataKinds.Phone.NUMBER to number,
                ContactsContract.Data.CONTACT_ID to id,
                ContactsContract.Contacts.LOOKUP_KEY to name.substringBefore(' ').lowercase(),
            )
        }
    }
}
