/*
 * Plain quote value whose optional tags default to an empty list.
 */
package com.quarora.app.presentation.widgets.quotes

data class Quote(val text: String, val author: String, val tags: List<String> = emptyList())
