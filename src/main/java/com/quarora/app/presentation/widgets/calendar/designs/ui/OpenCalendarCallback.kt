/*
 * Opens the user's calendar when the widget is tapped. It first launches whatever app handles the
 * calendar app category. If no such app exists, it falls back to a view intent on the calendar
 * provider's time URI at the current moment. Any failure of that fallback is swallowed by
 * runCatching.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenCalendarCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_APP_CALENDAR)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            runCatching {
                // Builds the provider's "time/<millis>" URI, which asks a calendar app to show the
                // given instant, here the current time.
                val uri = ContentUris.appendId(
                    CalendarContract.CONTENT_URI.buildUpon().appendPath("time"),
                    System.currentTimeMillis(),
                ).build()
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }
    }
}
