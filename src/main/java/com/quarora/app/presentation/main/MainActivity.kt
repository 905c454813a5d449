/*
 * Runs the app's single activity as one Compose tree that shows either the tab and catalog screens
 * or, while a widget edit is open, that widget family's customize screen. Two Compose state fields
 * drive it: currentScreen picks the screen and its slide or fade transition, and widgetEdit, when
 * set, replaces the screen area with the editor. Edits open from a widget's edit intent, the
 * launcher's configure intent or a catalog tap. Leaving one either finishes the activity with a
 * result or returns to the catalog, depending on how it was opened. Pin requests carry a callback
 * routed to each family's pinned receiver.
 */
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
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.quarora.app.R
import com.quarora.app.core.theme.CrystalGlassTheme
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.util.AppUpdateHelper
import com.quarora.app.presentation.widgets.analogclock.designs.ACTION_EDIT_ANALOG_DESIGN1
import com.quarora.app.presentation.widgets.calendar.designs.ui.ACTION_EDIT_CALENDAR_WIDGET
import com.quarora.app.presentation.widgets.compass.designs.ACTION_EDIT_COMPASS_WIDGET
import com.quarora.app.presentation.widgets.contact.ACTION_CONTACT_WIDGET_PINNED
import com.quarora.app.presentation.widgets.contact.ContactFamilyWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactWidgetPinnedReceiver
import com.quarora.app.presentation.widgets.contact.EXTRA_CONTACT_WIDGET_RECEIVER
import com.quarora.app.presentation.widgets.digitalclock.designs.ACTION_EDIT_DIGITAL_CLOCK
import com.quarora.app.presentation.widgets.groupapp.ACTION_GROUP_APP_WIDGET_PINNED
import com.quarora.app.presentation.widgets.groupapp.EXTRA_GROUP_APP_WIDGET_RECEIVER
import com.quarora.app.presentation.widgets.groupapp.GroupAppPinnedReceiver
import com.quarora.app.presentation.widgets.groupapp.GroupAppWidget
import com.quarora.app.presentation.widgets.groupapp.groupAppWidgetForReceiver
import com.quarora.app.presentation.widgets.literary.ACTION_EDIT_LITERARY_CLOCK
import com.quarora.app.presentation.widgets.music.ACTION_EDIT_MUSIC_WIDGET
import com.quarora.app.presentation.widgets.notes.ACTION_EDIT_JOT_NOTE
import com.quarora.app.presentation.widgets.notes.ACTION_EDIT_TODO_LIST
import com.quarora.app.presentation.widgets.notes.ACTION_JOT_NOTE_WIDGET_PINNED
import com.quarora.app.presentation.widgets.notes.ACTION_TODO_WIDGET_PINNED
import com.quarora.app.presentation.widgets.notes.JotNotePinnedReceiver
import com.quarora.app.presentation.widgets.notes.JotNoteWidgetReceiver
import com.quarora.app.presentation.widgets.notes.TodoPinnedReceiver
import com.quarora.app.presentation.widgets.notes.TodoWidgetReceiver
import com.quarora.app.presentation.widgets.quotes.ACTION_EDIT_CUSTOM_QUOTE
import com.quarora.app.presentation.widgets.system.designs.ACTION_EDIT_SYSTEM_WIDGET
import com.quarora.app.presentation.widgets.weather.ACTION_EDIT_WEATHER_WIDGET
import com.quarora.app.presentation.widgets.worldclock.ACTION_EDIT_WORLD_CLOCK_WIDGET
import kotlinx.coroutines.launch

/**
 * Gives null both when the cursor has no column of that name (getColumnIndex returns -1) and when
 * the value is SQL NULL, so callers need no column check of their own.
 */
internal fun Cursor.getStringOrNull(columnName: String): String? {
    val columnIndex = getColumnIndex(columnName)
    return if (columnIndex >= 0 && !isNull(columnIndex)) getString(columnIndex) else null
}

/**
 * Compares a fully qualified receiver class name with the eight contact receivers;
 * addWidgetToHomeScreen uses it to send all of these to the one contact pinned receiver, which
 * gets the exact name as an extra.
 */
private fun String.isContactWidgetReceiverName(): Boolean {
    return this == ContactShortcutWidgetReceiver::class.java.name ||
        this == DirectCallWidgetReceiver::class.java.name ||
        this == DirectMessageWidgetReceiver::class.java.name ||
        this == ContactPairWidgetReceiver::class.java.name ||
        this == DirectCallPairWidgetReceiver::class.java.name ||
        this == ContactQuickActionsWidgetReceiver::class.java.name ||
        this == ContactFamilyWidgetReceiver::class.java.name ||
        this == ContactFavoriteGridWidgetReceiver::class.java.name
}

/**
 * True for the three custom quote receivers only; host() gives null for any other quote receiver,
 * so those are pinned directly instead of opening an editor.
 */
private fun String.isCustomQuoteReceiverName(): Boolean {
    return this == CustomQuoteWidgetReceiver::class.java.name ||
        this == CustomQuoteSmallReceiver::class.java.name ||
        this == CustomQuoteLargeReceiver::class.java.name
}

/**
 * Position of a root tab in BottomBar's item list, which must keep this order; null for every
 * other screen, which also hides the bottom bar.
 */
private fun AppScreen.rootTabIndex(): Int? = when (this) {
    AppScreen.Home -> 0
    AppScreen.Favorites -> 1
    AppScreen.PhoneWallpapers -> 2
    AppScreen.Settings -> 3
    else -> null
}

/**
 * Shrinks so the longer side is at most maxDimension, keeping the aspect ratio; a bitmap already
 * small enough is returned itself. Example: 4000x3000 with 1000 gives factor 0.25 and a filtered
 * 1000x750 copy; each side is kept at least 1 pixel, so a very thin strip never scales to zero.
 */
internal fun Bitmap.scaleDownTo(maxDimension: Int): Bitmap {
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
 * Navigation depth used by AppContent's transition: moving to a deeper level slides forward, to a
 * shallower one slides back, and same-level changes such as tab switches fade. With no else
 * branch, each AppScreen subtype must be listed here.
 */
private fun AppScreen.screenLevel(): Int = when (this) {
    is AppScreen.Home, is AppScreen.Favorites, is AppScreen.PhoneWallpapers, is AppScreen.Settings -> 0
    is AppScreen.AllWidgets, is AppScreen.BatteryWidgets, is AppScreen.MusicWidgets -> 1
    is AppScreen.Notifications -> 2
}

/**
 * Edit actions declared here; like the imported ones, each is a key of editActionHosts and so
 * accepted by openWidgetEdit.
 */
private const val ACTION_EDIT_BATTERY_WIDGET = "com.quarora.app.ACTION_EDIT_BATTERY_WIDGET"
private const val ACTION_EDIT_GAME_WIDGET = "com.quarora.app.ACTION_EDIT_GAME_WIDGET"
private const val ACTION_CONFIGURE_GROUP_APP = "com.quarora.app.ACTION_CONFIGURE_GROUP_APP"
/**
 * Read first by openWidgetEdit; when present it overrides the placed widget's provider as the
 * receiver name.
 */
private const val EXTRA_RECEIVER_CLASS = "receiver_class"

/**
 * The launcher's answer when it has placed a widget whose family has no pinned receiver of its own;
 * WidgetBroadcastReceiver then re-reads the placed widgets.
 */
internal const val ACTION_WIDGET_PINNED = "com.quarora.app.ACTION_WIDGET_PINNED"

/** The customize screen or editor (presentation/main/<name>CustomizeHost) and the catalog category it serves. */
private enum class WidgetHost(val category: WidgetCategory) {
    Analog(WidgetCategory.ANALOG_CLOCK),
    DigitalClock(WidgetCategory.DIGITAL_CLOCK),
    Calendar(WidgetCategory.CALENDAR),
    Compass(WidgetCategory.COMPASS),
    WorldClock(WidgetCategory.WORLD_CLOCK),
    Alarm(WidgetCategory.ALARM_CLOCK),
    Battery(WidgetCategory.BATTERY),
    System(WidgetCategory.SYSTEM),
    Weather(WidgetCategory.WEATHER),
    Music(WidgetCategory.MUSIC),
    Literary(WidgetCategory.LITERARY_CLOCK),
    Game(WidgetCategory.GAME),
    GroupApp(WidgetCategory.GROUP_APP),
    Contact(WidgetCategory.CONTACTS),
    JotNote(WidgetCategory.NOTES),
    Todo(WidgetCategory.NOTES),
    CustomQuote(WidgetCategory.QUOTES),
}

/** The screen a catalog widget opens; null for the families that have none and are pinned directly. */
private fun WidgetInfo.host(): WidgetHost? = when {
    // Checked before the category search, which would find JotNote first for NOTES.
    category == WidgetCategory.NOTES && receiverClass == TodoWidgetReceiver::class.java -> WidgetHost.Todo
    // Quote widgets outside the custom quote receivers get no screen, so a catalog tap pins them
    // at once.
    category == WidgetCategory.QUOTES && !receiverClass.name.isCustomQuoteReceiverName() -> null
    else -> WidgetHost.entries.firstOrNull { it.category == category }
}

/** The edit action that each widget's tap sends, and the screen it opens. */
private val editActionHosts = mapOf(
    ACTION_EDIT_ANALOG_DESIGN1 to WidgetHost.Analog,
    ACTION_EDIT_DIGITAL_CLOCK to WidgetHost.DigitalClock,
    ACTION_EDIT_CALENDAR_WIDGET to WidgetHost.Calendar,
    ACTION_EDIT_COMPASS_WIDGET to WidgetHost.Compass,
    ACTION_EDIT_BATTERY_WIDGET to WidgetHost.Battery,
    ACTION_EDIT_SYSTEM_WIDGET to WidgetHost.System,
    ACTION_EDIT_WEATHER_WIDGET to WidgetHost.Weather,
    ACTION_EDIT_MUSIC_WIDGET to WidgetHost.Music,
    ACTION_EDIT_LITERARY_CLOCK to WidgetHost.Literary,
    ACTION_EDIT_GAME_WIDGET to WidgetHost.Game,
    ACTION_CONFIGURE_GROUP_APP to WidgetHost.GroupApp,
    ACTION_EDIT_CUSTOM_QUOTE to WidgetHost.CustomQuote,
    ACTION_EDIT_JOT_NOTE to WidgetHost.JotNote,
    ACTION_EDIT_TODO_LIST to WidgetHost.Todo,
    ACTION_EDIT_WORLD_CLOCK_WIDGET to WidgetHost.WorldClock,
)

/** A widget open in its screen: [appWidgetId] is the placed widget being edited, null for a new one. */
private data class WidgetEdit(val host: WidgetHost, val widgetInfo: WidgetInfo, val appWidgetId: Int?)

/** The app's single activity: the tabs, the widget catalog and the widgets' customize screens. */
class MainActivity : ComponentActivity() {

    // Assigning it recomposes AppContent, which animates to the new screen. It keeps its value
    // under an open edit, so leaving the edit shows the same screen again.
    var currentScreen: AppScreen by mutableStateOf(AppScreen.Home)

    // The open customize screen, or null. While set it replaces the whole screen area, hides the
    // bottom bar and is the first thing back closes.
    private var widgetEdit by mutableStateOf<WidgetEdit?>(null)

    /** True when a widget's tap or the launcher opened the edit: leaving it then closes the activity. */
    private var editStartedByWidget = false

    // Set by the wallpapers screen while a preview is shown, hiding the bottom bar; passed to
    // WallpaperPreviewReset each time currentScreen changes.
    private val isPreviewingWallpaper = mutableStateOf(false)

    // Created in onCreate, which runs before onResume, onDestroy and the composition that use it.
    private lateinit var appUpdateHelper: AppUpdateHelper

    // Registered as a field initializer because result launchers must be registered before the
    // activity starts; the empty callback ignores the update flow's result.
    private val updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        appUpdateHelper = AppUpdateHelper(this)
        appUpdateHelper.checkForUpdate()
        // Handled before setContent, so an activity started by an edit intent composes its editor
        // in the first frame rather than Home.
        openWidgetEdit(intent)
        setContent { CrystalGlassTheme { AppContent() } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for the new launch; openWidgetEdit then replaces any
        // edit already open with the new one.
        setIntent(intent)
        openWidgetEdit(intent)
    }

    override fun onResume() {
        super.onResume()
        appUpdateHelper.resumeStalledUpdateIfNeeded(updateLauncher)
        // Launched on every resume with isNewOpen = true; lifecycleScope cancels it if the
        // activity is destroyed first.
        lifecycleScope.launch { logSessionIfOnHome(isNewOpen = true) }
    }

    override fun onDestroy() {
        appUpdateHelper.destroy()
        super.onDestroy()
    }

    /**
     * Opens the screen of the widget whose edit action (or the launcher's configure step) started
     * the activity. The widget is found by its provider (or the group apps' receiver_class) among
     * the catalog's receivers and size variants; a receiver the catalog does not list is shown
     * under its launcher label.
     */
    private fun openWidgetEdit(intent: Intent?) {
        // Only a known edit action or the launcher's configure action gets through; any other
        // intent, including a plain launch, leaves the current screen as it is.
        val action = intent?.action?.takeIf { it in editActionHosts || it == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE } ?: return
        // INVALID_APPWIDGET_ID when the intent carries no id; provider may then be null, leaving
        // receiver_class as the only source of the name.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)
        // receiver_class wins over the placed widget's provider; with neither there is nothing to
        // open.
        val receiverName = intent.getStringExtra(EXTRA_RECEIVER_CLASS) ?: provider?.provider?.className ?: return
        // Matches the base receiver or either size variant, so a placed Small or Large widget
        // still finds its catalog entry.
        val catalogInfo = AllWidgetCatalog.firstOrNull {
            receiverName == it.receiverClass.name || receiverName == it.smallVariant.name || receiverName == it.largeVariant.name
        }
        // The action's own mapping comes first; the configure action is not in the map, so its
        // host comes from the catalog entry, and a widget with no host opens nothing.
        val host = editActionHosts[action] ?: catalogInfo?.host() ?: return
        // A receiver missing from the catalog still opens, named by its launcher label or, without
        // a provider, by the part of the class name after the last dot, under the host's category.
        val widgetInfo = catalogInfo ?: WidgetInfo(
            provider?.loadLabel(packageManager) ?: receiverName.substringAfterLast('.'), "", host.category, Class.forName(receiverName)
        )
        // Marks the edit as started from outside, so leaving finishes the activity and saving
        // reports RESULT_OK.
        editStartedByWidget = true
        // The id is passed even when it is INVALID_APPWIDGET_ID, so here it is never null; only
        // catalog taps pass null.
        widgetEdit = WidgetEdit(host, widgetInfo, appWidgetId)
    }

    /** A tap on a catalog card: the family's screen, or the pin request where the family has none. */
    private fun openWidget(widgetInfo: WidgetInfo) {
        // Families with no screen are pinned at once, in the card's display size.
        val host = widgetInfo.host()
        if (host == null) {
            addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
        } else {
            // Cleared so a flag left by an earlier widget-started edit cannot make leaving this
            // catalog edit finish the activity.
            editStartedByWidget = false
            widgetEdit = WidgetEdit(host, widgetInfo, null)
        }
    }

    // Battery and music open their own screens; every other category opens the shared list
    // filtered to that category.
    private fun openCategory(category: WidgetCategory) {
        currentScreen = when (category) {
            WidgetCategory.BATTERY -> AppScreen.BatteryWidgets
            WidgetCategory.MUSIC -> AppScreen.MusicWidgets
            else -> AppScreen.AllWidgets(category)
        }
    }

    // Back order: an open edit closes first, then Notifications returns to the screen that opened
    // it, and any other screen goes to Home. On Home with no edit BackHandler is disabled, so the
    // system handles back.
    private fun goBack() {
        val screen = currentScreen
        when {
            widgetEdit != null -> leaveWidgetEdit()
            screen is AppScreen.Notifications -> currentScreen = screen.returnTo
            else -> currentScreen = AppScreen.Home
        }
    }

    /** Leaves the customize screen: closes the activity when a widget or the launcher opened it, else goes back. */
    private fun leaveWidgetEdit() {
        // finish() ends the activity; otherwise clearing widgetEdit shows currentScreen again,
        // unchanged since the edit opened.
        if (editStartedByWidget) finish() else widgetEdit = null
    }

    /** After an edit is saved and drawn: RESULT_OK with the id for a widget or launcher start, then leave. */
    private fun finishWidgetEdit(appWidgetId: Int) {
        // The result must be set before leaveWidgetEdit calls finish(), or the caller never
        // receives it; catalog edits set none. For the configure action, RESULT_OK with the id
        // tells the launcher to keep the new widget.
        if (editStartedByWidget) setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        leaveWidgetEdit()
    }

    // Per-family entry points; each does exactly what finishWidgetEdit does with the given id.
    fun finishAnalogCustomization(id: Int) = finishWidgetEdit(id)
    fun finishDigitalClockCustomization(id: Int) = finishWidgetEdit(id)
    fun finishCompassCustomization(id: Int) = finishWidgetEdit(id)
    fun finishMusicCustomization(id: Int) = finishWidgetEdit(id)
    fun finishAlarmCustomization(id: Int) = finishWidgetEdit(id)
    fun finishGameCustomization(id: Int) = finishWidgetEdit(id)
    fun finishLiteraryCustomization(id: Int) = finishWidgetEdit(id)
    fun finishSystemCustomization(id: Int) = finishWidgetEdit(id)
    fun finishBatteryCustomization(id: Int) = finishWidgetEdit(id)
    fun finishWeatherCustomization(id: Int) = finishWidgetEdit(id)
    fun finishCalendarCustomization(id: Int) = finishWidgetEdit(id)
    fun finishWorldClockCustomization(id: Int) = finishWidgetEdit(id)
    fun finishWorldClockConfiguration(id: Int) = finishWidgetEdit(id)

    /** As in saveGroupAppConfiguration, only a new widget reports RESULT_OK; an edit just leaves. */
    fun finishContactConfiguration(isNew: Boolean, currentWidgetId: Int) {
        // With isNew false no result is set even when a widget started the edit, though leaving
        // still finishes the activity in that case.
        if (isNew) finishWidgetEdit(currentWidgetId) else leaveWidgetEdit()
    }

    fun groupAppWidget(receiverName: String): GroupAppWidget? = groupAppWidgetForReceiver(receiverName)

    /**
     * Asks the launcher to place the widget of [receiverClass], or its Small / Large variant when
     * [displaySize] names one. The launcher's success callback goes to the family's pinned receiver
     * (notes, to-do, contacts, group apps), which applies the settings kept as pending, and for
     * the other families to ACTION_WIDGET_PINNED.
     */
    fun addWidgetToHomeScreen(receiverClass: Class<*>, displaySize: String) {
        // Looked up by the base receiver only, so a variant class passed in finds no entry and is
        // pinned as given.
        val info = AllWidgetCatalog.firstOrNull { it.receiverClass == receiverClass }
        // Small or Large picks the listed entry's variant; any other size, or a receiver not in
        // the catalog, keeps receiverClass itself.
        val target = when (displaySize) {
            "Small" -> info?.smallVariant
            "Large" -> info?.largeVariant
            else -> null
        } ?: receiverClass
        // Order matters: jot note, to-do and contact cases are chosen by the target class, group
        // apps by the catalog category, and everything else falls to the ACTION_WIDGET_PINNED
        // broadcast restricted to this package.
        val callback = when {
            target == JotNoteWidgetReceiver::class.java ->
                Intent(ACTION_JOT_NOTE_WIDGET_PINNED).setClass(this, JotNotePinnedReceiver::class.java)
            target == TodoWidgetReceiver::class.java ->
                Intent(ACTION_TODO_WIDGET_PINNED).setClass(this, TodoPinnedReceiver::class.java)
            // One pinned receiver serves all contact families, so it needs the exact placed class
            // name.
            target.name.isContactWidgetReceiverName() ->
                Intent(ACTION_CONTACT_WIDGET_PINNED).setClass(this, ContactWidgetPinnedReceiver::class.java)
                    .putExtra(EXTRA_CONTACT_WIDGET_RECEIVER, target.name)
            info?.category == WidgetCategory.GROUP_APP ->
                Intent(ACTION_GROUP_APP_WIDGET_PINNED).setClass(this, GroupAppPinnedReceiver::class.java)
                    .putExtra(EXTRA_GROUP_APP_WIDGET_RECEIVER, target.name)
            else -> Intent(ACTION_WIDGET_PINNED).setPackage(packageName)
        }
        // Mutable, so the launcher can add the new widget's id to the callback.
        val successCallback = PendingIntent.getBroadcast(
            this, target.name.hashCode(), callback, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // Each target class gets its own request code (the hash of its name), so
        // FLAG_UPDATE_CURRENT only replaces the extras of an earlier request for the same class.
        // The launcher sends the callback only once the widget is placed.
        AppWidgetManager.getInstance(this).requestPinAppWidget(ComponentName(this, target), null, successCallback)
    }

    private fun shareApp() {
        // Plain-text share with the app name as subject and this package's store listing address
        // as the text.
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)}: https://play.google.com/store/apps/details?id=$packageName")
        startActivity(Intent.createChooser(send, "Share App"))
    }

    private fun rateApp() {
        // Opens the store app's page first; when nothing handles the market scheme,
        // ActivityNotFoundException falls back to the store's web page.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun contactUs() {
        // ACTION_SENDTO with a bare mailto: limits the choice to mail apps and names no recipient;
        // only the subject is filled in.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)} feedback")
        startActivity(Intent.createChooser(mail, "Contact Us"))
    }

    @Composable
    private fun AppContent() {
        // Tied to this composition; the broadcast receiver and the resume reload launch into it,
        // so their work stops when AppContent leaves composition.
        val scope = rememberCoroutineScope()
        // The widget list passed to Screen; refreshed on each resume and on each
        // ACTION_WIDGET_PINNED broadcast.
        val installedWidgets = remember { mutableStateOf<List<WidgetInfo>>(emptyList()) }
        // Keyed on Unit, so the observer and receiver are registered once per composition; the
        // returned WidgetReceiverDisposable is given both and runs when the effect leaves.
        DisposableEffect(Unit) {
            val appContext = applicationContext
            val receiver = WidgetBroadcastReceiver(scope, appContext, installedWidgets)
            // On every ON_RESUME the list is synced and the installed widgets reloaded in a
            // coroutine, so it is refreshed each time the activity returns to the foreground.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    syncInstalledWidgets(scope, appContext, installedWidgets)
                    scope.launch { appContext.reloadInstalledWidgets() }
                }
            }
            lifecycle.addObserver(observer)
            // Not exported; the pin callback is a PendingIntent of this app, so it still reaches
            // this receiver.
            ContextCompat.registerReceiver(appContext, receiver, IntentFilter(ACTION_WIDGET_PINNED), ContextCompat.RECEIVER_NOT_EXPORTED)
            WidgetReceiverDisposable(this@MainActivity, observer, this, appContext, receiver)
        }
        val updateAvailable by appUpdateHelper.updateAvailable.collectAsState()
        val readyToInstall by appUpdateHelper.readyToInstall.collectAsState()
        // Plain remember: after Later or Update the dialog stays hidden only until AppContent is
        // composed anew.
        var showUpdateDialog by remember { mutableStateOf(true) }
        // Runs again each time currentScreen changes.
        LaunchedEffect(currentScreen) { WallpaperPreviewReset(this@MainActivity, isPreviewingWallpaper).execute() }
        // Copied to a local because a delegated property cannot be smart-cast; the copy lets
        // WidgetHostScreen take it as non-null and keeps one value for this pass.
        val edit = widgetEdit
        // Enabled only when back has somewhere to go inside the app.
        BackHandler(enabled = edit != null || currentScreen != AppScreen.Home) { goBack() }

        Box(modifier = Modifier.fillMaxSize().background(homeBackground)) {
            val tab = currentScreen.rootTabIndex()
            // The bar shows only on a root tab, with no edit open and no wallpaper preview.
            val showBottomBar = edit == null && tab != null && !isPreviewingWallpaper.value
            // Bottom padding screens use to clear the bar: 64 dp, the bar's own height, plus the
            // navigation bar inset; 0 when the bar is hidden.
            val barPadding = if (showBottomBar) 64.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() else 0.dp
            if (edit != null) {
                // The editor replaces the animated screen area entirely; currentScreen stays as it
                // was for when the edit closes.
                WidgetHostScreen(edit)
            } else {
                AnimatedContent(
                    targetState = currentScreen,
                    transitionSpec = {
                        val depth = targetState.screenLevel() - initialState.screenLevel()
                        when {
                            // Deeper: the new screen slides in from the right while the old one
                            // moves a third of a width left. Example: Home (0) to AllWidgets (1)
                            // gives depth 1.
                            depth > 0 -> slideInHorizontally { it } togetherWith slideOutHorizontally { -it / 3 }
                            // Shallower, the mirror of the case above. Example: Notifications (2)
                            // back to Settings (0) gives depth -2.
                            depth < 0 -> slideInHorizontally { -it / 3 } togetherWith slideOutHorizontally { it }
                            else -> fadeIn() togetherWith fadeOut()
                        }
                    },
                    label = "screen",
                ) { screen -> Screen(screen, installedWidgets.value, barPadding) }
            }
            // Bottom-aligned over the content, so the update banner sits just above the bar when
            // both show.
            Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                if (readyToInstall) AppUpdateReadyBanner(onRestart = { appUpdateHelper.completeUpdate() })
                // tab != null repeats what showBottomBar already implies, letting tab be passed as
                // a non-null Int.
                if (showBottomBar && tab != null) BottomBar(tab)
            }
        }
        // Either choice clears showUpdateDialog, so the dialog stays closed even while
        // updateAvailable is still true; Later also records the dismissal with the helper.
        if (updateAvailable && showUpdateDialog) {
            AppUpdateDialog(
                onLater = {
                    appUpdateHelper.recordDismissal()
                    showUpdateDialog = false
                },
                onUpdate = {
                    showUpdateDialog = false
                    appUpdateHelper.startUpdate(updateLauncher)
                },
            )
        }
    }

    @Composable
    private fun Screen(screen: AppScreen, installedWidgets: List<WidgetInfo>, barPadding: androidx.compose.ui.unit.Dp) {
        // Home, AllWidgets, Favorites, PhoneWallpapers and Settings take barPadding, which is 0 on
        // AllWidgets since it is not a tab; the battery, music and notifications screens take
        // none.
        when (screen) {
            is AppScreen.Home -> HomeScreen(installedWidgets, barPadding, ::openCategory, ::openWidget)
            is AppScreen.AllWidgets -> AllWidgetsScreen(screen.category, barPadding, ::goBack, ::openWidget)
            is AppScreen.BatteryWidgets -> BatteryWidgetsScreen(onBack = ::goBack, onWidgetClick = ::openWidget)
            is AppScreen.MusicWidgets -> MusicWidgetsScreen(onBack = ::goBack, onWidgetClick = ::openWidget)
            is AppScreen.Favorites -> FavoritesScreen(
                showBackButton = false, bottomContentPadding = barPadding, onBack = ::goBack, onWidgetClick = ::openWidget,
            )
            is AppScreen.PhoneWallpapers -> PhoneWallpapersScreen(barPadding) { setIsPreviewingWallpaper(isPreviewingWallpaper, it) }
            is AppScreen.Settings -> SettingsScreen(
                showBackButton = false,
                bottomContentPadding = barPadding,
                onBack = ::goBack,
                onNotificationsClick = { currentScreen = AppScreen.Notifications(returnTo = AppScreen.Settings) },
                onShareClick = ::shareApp,
                onRateUsClick = ::rateApp,
                onContactUsClick = ::contactUs,
            )
            is AppScreen.Notifications -> Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                // Notifications shows only its app bar; back returns to its returnTo screen,
                // Settings when opened from there.
                WidgetCategoryAppBar(title = "Notifications", onBack = ::goBack)
            }
        }
    }

    // Item order must match rootTabIndex (0 Home, 1 Favorites, 2 Wallpapers, 3 Settings), since
    // selectedIndex comes from it.
    @Composable
    private fun BottomBar(selectedIndex: Int) {
        val items = listOf(
            BottomNavItem(R.drawable.ic_nav_home, "Home") { currentScreen = AppScreen.Home },
            BottomNavItem(R.drawable.ic_nav_favorites, "Favorites") { currentScreen = AppScreen.Favorites },
            BottomNavItem(R.drawable.ic_nav_wallpapers, "Wallpapers") { currentScreen = AppScreen.PhoneWallpapers },
            BottomNavItem(R.drawable.ic_nav_settings, "Settings") { currentScreen = AppScreen.Settings },
        )
        Row(
            modifier = Modifier.fillMaxWidth().background(Color(0xF2101014)).navigationBarsPadding().height(64.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each item takes an equal share of the width; the item at selectedIndex gets its own
            // tint and the rest a dimmed white.
            items.forEachIndexed { index, item ->
                val color = if (index == selectedIndex) Color(0xFFE040FB) else Color.White.copy(alpha = 0.6f)
                // selectable gives each item selected-state semantics along with the click that
                // sets currentScreen.
                Column(
                    modifier = Modifier.weight(1f).selectable(selected = index == selectedIndex, onClick = item.onClick),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon has no content description; the label text below names the item.
                    Icon(painterResource(item.iconRes), contentDescription = null, modifier = Modifier.size(24.dp), tint = color)
                    Text(text = item.label, color = color, fontSize = 11.sp)
                }
            }
        }
    }

    // Gives the open edit to its family's customize host with the catalog info, the placed widget
    // id (null for a catalog tap) and a back action that runs goBack, so leaving follows the same
    // rules as system back.
    @Composable
    private fun WidgetHostScreen(edit: WidgetEdit) {
        val info = edit.widgetInfo
        val id = edit.appWidgetId
        val onBack = { goBack() }
        // Exhaustive over WidgetHost, so a new host must be added here as well.
        when (edit.host) {
            WidgetHost.Analog -> AnalogCustomizeHost(info, id, onBack)
            WidgetHost.DigitalClock -> DigitalClockCustomizeHost(info, id, onBack)
            WidgetHost.Calendar -> CalendarCustomizeHost(info, id, onBack)
            WidgetHost.Compass -> CompassCustomizeHost(info, id, onBack)
            WidgetHost.WorldClock -> WorldClockCustomizeHost(info, id, onBack)
            WidgetHost.Alarm -> AlarmCustomizeHost(info, id, onBack)
            WidgetHost.Battery -> BatteryCustomizeHost(info, id, onBack)
            WidgetHost.System -> SystemCustomizeHost(info, id, onBack)
            WidgetHost.Weather -> WeatherCustomizeHost(info, id, onBack)
            WidgetHost.Music -> MusicCustomizeHost(info, id, onBack)
            WidgetHost.Literary -> LiteraryCustomizeHost(info, id, onBack)
            WidgetHost.Game -> GameCustomizeHost(info, id, onBack)
            WidgetHost.GroupApp -> GroupAppCustomizeHost(info, id, onBack)
            WidgetHost.Contact -> ContactCustomizeHost(info, id, onBack)
            WidgetHost.JotNote -> JotNoteCustomizeHost(info, id, onBack)
            WidgetHost.Todo -> TodoCustomizeHost(info, id, onBack)
            WidgetHost.CustomQuote -> CustomQuoteCustomizeHost(info, id, onBack)
        }
    }

    companion object {
        /** Hides the bottom bar while a wallpaper preview is open, and shows it again. */
        fun setIsPreviewingWallpaper(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}
