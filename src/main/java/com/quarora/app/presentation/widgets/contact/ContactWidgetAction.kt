/*
 * Fixes each widget kind's label, badge drawable and fallback action id. The pair kinds reuse the
 * icon and fallback of Shortcut and Call.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.annotation.DrawableRes
import com.quarora.app.R

enum class ContactWidgetAction(
    val label: String,
    @DrawableRes val badgeIcon: Int,
    val fallbackActionId: String
) {
    Shortcut("Contact", R.drawable.ic_contact_person, "contacts"),
    Call("Direct Call", R.drawable.ic_qa_phone, "dialer"),
    Message("Direct Message", R.drawable.ic_qa_message, "messages"),
    PairShortcut("Contact Pair", R.drawable.ic_contact_person, "contacts"),
    PairCall("Direct Call Pair", R.drawable.ic_qa_phone, "dialer")
}
