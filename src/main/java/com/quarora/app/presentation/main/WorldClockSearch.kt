package com.quarora.app.presentation.main

import android.content.Context

import com.quarora.app.presentation.widgets.worldclock.WorldClockLocation
import com.quarora.app.presentation.widgets.worldclock.searchLocations

/**
 * Looks up world clock locations matching [query].
 */
suspend fun searchWorldClockLocations(
    context: Context,
    query: String,
): List<WorldClockLocation> = searchLocations(context, query)
