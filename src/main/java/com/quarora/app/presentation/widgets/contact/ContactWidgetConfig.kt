/*
 * Holds one widget's contact settings; a blank displayName marks it as not yet configured.
 */
package com.quarora.app.presentation.widgets.contact

data class ContactWidgetConfig(
    val displayName: String = "",
    val initials: String = "JD",
    val lookupUri: String? = null,
    val phoneNumber: String? = null,
    val photoPath: String? = null
)
