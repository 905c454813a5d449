package com.quarora.app.presentation.main

import android.content.Context

/** Verzamelt de widgets uit de catalogus die momenteel geïnstalleerd zijn. */
internal suspend fun collectInstalledWidgets(context: Context): List<WidgetInfo> =
    widgetCatalog.filter { it.isCurrentlyInstalled(context) }
