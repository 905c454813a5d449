package com.quarora.app.presentation.widgets.worldclock

import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import com.quarora.app.presentation.main.MainActivity

/** MainActivity opens the world clock editor (cities and style) for the widget id it carries. */
internal const val ACTION_EDIT_WORLD_CLOCK_WIDGET = "com.quarora.app.ACTION_EDIT_WORLD_CLOCK_WIDGET"

/** The tap on a world clock widget: opens its editor in MainActivity with the widget's id. */
@Composable
internal fun GlanceModifier.worldClockRootTap(appWidgetId: Int): GlanceModifier = clickable(
    actionStartActivity(
        Intent(LocalContext.current, MainActivity::class.java)
            .setAction(ACTION_EDIT_WORLD_CLOCK_WIDGET)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    )
)
