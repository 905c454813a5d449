/*
 * Builds the Glance content for a widget of app shortcuts. It resolves the numeric widget id and
 * has GroupAppController prepare stored state. Inside provideContent it then reads that state, so
 * each state change redraws the slots with their emoji fallbacks and icons. Subclasses fix the
 * receiver, slot count, columns and default apps. Any failure other than cancellation renders an
 * empty box instead.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize

import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * Base class for Group App Widgets — a row/grid of app shortcuts with icons and labels.
 */
abstract class GroupAppWidget(
    val receiverClass: Class<*>,
    val defaultTitle: String,
    val appCount: Int,
    val columnCount: Int,
    val defaultPkgs: List<String>,
    val defaultNames: List<String>,
    val defaultEmojis: List<String>
) : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val receiverName = receiverClass.name
            // GroupAppController needs the numeric id, and it is also passed to GroupAppContent.
            // AppWidgetId exposes it directly; any other GlanceId goes through the manager lookup.
            val appWidgetId = if (id is AppWidgetId) id.appWidgetId else GlanceAppWidgetManager(context).getAppWidgetId(id)
            
            // Called before composition starts, with the same defaults that read receives below.
            GroupAppController.ensureState(context, appWidgetId, receiverName, appCount, defaultTitle, defaultPkgs, defaultNames)
            
            provideContent {
                val prefs = currentState<Preferences>()
                val config = GroupAppController.read(prefs, appCount, defaultTitle, defaultPkgs, defaultNames)
                
                // Slot position picks the emoji fallback, so slot 2 takes defaultEmojis[2]. A slot
                // past the end of that list gets the phone emoji. An empty package name gets no
                // icon bitmap.
                val apps = config.slots.mapIndexed { index, slot ->
                    GroupAppInfo(
                        pkg = slot.packageName,
                        name = slot.appName,
                        emoji = defaultEmojis.getOrElse(index) { "📱" },
                        icon = if (slot.packageName.isNotEmpty()) {
                            getAppIconBitmap(context, slot.packageName)
                        } else null
                    )
                }
                
                GroupAppContent(
                    title = config.title,
                    apps = apps,
                    appCount = appCount,
                    columnCount = columnCount,
                    groupColor = config.color,
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    appWidgetId = appWidgetId,
                    receiverClass = receiverName
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so the generic handler below does not swallow coroutine cancellation and
            // then try to render after the job was cancelled.
            throw e
        } catch (e: Exception) {
            provideContent { Box(modifier = GlanceModifier.fillMaxSize()) {} }
        }
    }
}
