package com.quarora.app.presentation.widgets.notes

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.notes.ui.TodoContent
import kotlin.coroutines.cancellation.CancellationException

const val ACTION_EDIT_TODO_LIST = "com.quarora.app.ACTION_EDIT_TODO_LIST"

val TodoIdKey = ActionParameters.Key<String>("todo_item_id")

class TodoWidget : GlanceAppWidget() {

    // Uses the shared size mode from WidgetSize, so layout can adapt to the widget's current size.
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // The config is read inside the content block rather than once before it, so the
                // call runs again whenever this block recomposes.
                val config = TodoController.get(context, appWidgetId)
                TodoContent(items = config.items, style = config.style, appWidgetId = appWidgetId)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the session's coroutine can stop, instead of being
            // caught below and turned into the fallback prompt.
            throw e
        } catch (e: Exception) {
            // Any other failure shows a centred, two-line white prompt that does not depend on
            // stored data.
            provideContent {
                Column(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "New To-Do",
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(GlanceModifier.height(8.dp))
                    Text(
                        text = "Add to Widget",
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
    }
}
