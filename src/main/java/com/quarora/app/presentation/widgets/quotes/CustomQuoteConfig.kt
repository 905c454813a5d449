package com.quarora.app.presentation.widgets.quotes

/**
 * A user-authored quote: the text and its attribution, both supplied by the user.
 */
data class CustomQuoteConfig(
    val text: String,
    val author: String,
)
