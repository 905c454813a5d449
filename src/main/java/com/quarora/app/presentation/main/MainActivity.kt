package com.quarora.app.presentation.main

import android.database.Cursor
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import com.quarora.app.presentation.widgets.contact.ContactFavoriteGridWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactQuickActionsWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactShortcutWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectMessageWidgetReceiver
import com.quarora.app.presentation.widgets.quotes.CustomQuoteWidgetReceiver
import com.quarora.app.presentation.widgets.sizes.CustomQuoteLargeReceiver
import com.quarora.app.presentation.widgets.sizes.CustomQuoteSmallReceiver

/**
 * Returns null both when the column is absent and when the value is SQL NULL, so callers need no
 * separate check.
 */
private fun Cursor.getStringOrNull(columnName: String): String? {
    val columnIndex = getColumnIndex(columnName)
    return if (columnIndex >= 0 && !isNull(columnIndex)) getString(columnIndex) else null
}

/**
 * Matches on the fully qualified receiver class name; a new contact receiver must be added here to
 * be recognised.
 */
private fun String.isContactWidgetReceiverName(): Boolean {
    return this == ContactShortcutWidgetReceiver::class.java.name ||
        this == DirectCallWidgetReceiver::class.java.name ||
        this == DirectMessageWidgetReceiver::class.java.name ||
        this == ContactPairWidgetReceiver::class.java.name ||
        this == DirectCallPairWidgetReceiver::class.java.name ||
        this == ContactQuickActionsWidgetReceiver::class.java.name ||
        this == ContactFavoriteGridWidgetReceiver::class.java.name
}

private fun String.isCustomQuoteReceiverName(): Boolean {
    return this == CustomQuoteWidgetReceiver::class.java.name ||
        this == CustomQuoteSmallReceiver::class.java.name ||
        this == CustomQuoteLargeReceiver::class.java.name
}

/**
 * Only the four root tabs map to an index; every other screen gives null.
 */
private fun AppScreen.rootTabIndex(): Int? = when (this) {
    AppScreen.Home -> 0
    AppScreen.Favorites -> 1
    AppScreen.PhoneWallpapers -> 2
    AppScreen.Settings -> 3
    else -> null
}

/**
 * Keeps aspect ratio and never upscales; the original bitmap is returned unchanged when it already
 * fits. Example: 4000x3000 with max 1000 gives scale 0.25 and 1000x750.
 */
private fun Bitmap.scaleDownTo(maxDimension: Int): Bitmap {
    val largestDimension = maxOf(width, height)
    if (largestDimension <= maxDimension) return this
    val scaleFactor = maxDimension.toFloat() / largestDimension.toFloat()
    return Bitmap.createScaledBitmap(
        this,
        (width * scaleFactor).toInt().coerceAtLeast(1),
        (height * scaleFactor).toInt().coerceAtLeast(1),
        true
    )
}

/**
 * Depth in navigation: root tabs are 0, widget lists 1, notifications 2.
 */
private fun AppScreen.screenLevel(): Int = when (this) {
    is AppScreen.Home, is AppScreen.Favorites, is AppScreen.PhoneWallpapers, is AppScreen.Settings -> 0
    is AppScreen.AllWidgets, is AppScreen.BatteryWidgets, is AppScreen.MusicWidgets -> 1
    is AppScreen.Notifications -> 2
}

/** The app's single activity: the tabs, the widget catalog and the widgets' customize screens. */
class MainActivity : ComponentActivity() {
}
