/*
 * Keeps each GroupApp widget's title, color, background settings and app slots in its Glance
 * preferences state, and moves configuration left in SharedPreferences into that state.
 * SharedPreferences data comes from three sources: keys under the widget id, keys under the
 * receiver name, and a pending copy under the receiver name that savePending writes.
 * consumePending and ensureState both run under one mutex, so only one of them at a time can read,
 * write and clear a pending copy. Every write stamps the schema version, which makes hasState true
 * and stops ensureState from migrating that widget again. read and load fill missing keys from
 * caller defaults.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shared helpers for GroupApp widgets.
 *
 * Per-widget configuration lives in the Glance preferences state. Legacy data
 * stored in SharedPreferences is migrated only through the explicit
 * [consumePending] / [ensureState] paths.
 */
object GroupAppController {
    /**
     * write always stores exactly this many package and name slots. Entries past index 7 are
     * dropped, and read with an appCount above 8 finds no key for those slots, so it uses the
     * defaults.
     */
    private const val MAX_SLOTS = 8
    /**
     * One file for all receivers. Keys are kept apart by a widget id or a receiver name in the key
     * string.
     */
    private const val PREFS_NAME = "crystal_widget_prefs"

    // Version of the stored key layout; states below it are migrated.
    private const val SCHEMA_VERSION = 1

    /**
     * Because this belongs to an object, it is one lock for the whole process. hasState, load and
     * saveInstance do not take it.
     */
    private val migrationMutex = Mutex()
    private val schemaVersionKey = intPreferencesKey("group_app_schema_version")
    private val configuredKey = booleanPreferencesKey("group_app_configured")
    private val titleKey = stringPreferencesKey("group_app_title")
    private val colorKey = stringPreferencesKey("group_app_color")
    private val bgEnabledKey = booleanPreferencesKey("group_app_bg_enabled")
    private val bgStyleKey = intPreferencesKey("group_app_bg_style")

    /**
     * Slot keys run from index 0 to MAX_SLOTS - 1 and are shared by write and read.
     */
    private fun packageKey(index: Int) = stringPreferencesKey("group_app_pkg_$index")
    private fun nameKey(index: Int) = stringPreferencesKey("group_app_name_$index")

    /**
     * Replaces the whole stored configuration in the given mutable preferences. The caller commits
     * it through updateAppWidgetState.
     */
    internal fun write(
        preferences: MutablePreferences,
        title: String,
        color: String,
        packages: List<String>,
        names: List<String>,
        configured: Boolean,
        backgroundEnabled: Boolean = true,
        backgroundStyle: Int = 0
    ) {
        // The version is stamped even when configured is false, so a widget that has only defaults
        // still counts as current.
        preferences[schemaVersionKey] = SCHEMA_VERSION
        preferences[configuredKey] = configured
        preferences[titleKey] = title
        preferences[colorKey] = color
        preferences[bgEnabledKey] = backgroundEnabled
        preferences[bgStyleKey] = backgroundStyle

        // Every slot is overwritten, so a shorter list clears stale slots. For example, 3 packages
        // set slots 3 to 7 to "". read then returns "" for those slots, not the defaults.
        for (index in 0 until MAX_SLOTS) {
            preferences[packageKey(index)] = packages.getOrElse(index) { "" }
            preferences[nameKey(index)] = names.getOrElse(index) { "" }
        }
    }

    /**
     * Removes the pending configuration copies stored under [receiverName].
     */
    private fun clearPending(context: Context, receiverName: String, appCount: Int) {
        // Only slot indexes below appCount are removed. Slot keys written at higher indexes stay
        // in the file.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove("group_app_title_pending_$receiverName")
            .remove("group_app_color_pending_$receiverName")
            .remove("group_app_bg_enabled_pending_$receiverName")
            .remove("group_app_bg_style_pending_$receiverName")
            .apply {
                // This apply is Kotlin's scope function on the editor. The apply() after it is the
                // editor's asynchronous save.
                for (index in 0 until appCount) {
                    remove("group_app_pkg_pending_${receiverName}_$index")
                    remove("group_app_name_pending_${receiverName}_$index")
                }
            }
            .apply()
    }

    /**
     * Returns true only when a pending title exists for this receiver and the pending data has
     * been copied into this widget's state, marked as configured. The title key alone decides
     * whether pending data exists. The other fields fall back to "glass", true, 0 or "".
     */
    suspend fun consumePending(
        context: Context,
        appWidgetId: Int,
        receiverName: String,
        appCount: Int
    ): Boolean = migrationMutex.withLock {
        // For an invalid id, any pending data is left untouched for a later call.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains("group_app_title_pending_$receiverName")) return false

        val pendingTitle = prefs.getString("group_app_title_pending_$receiverName", "Custom Name") ?: "Custom Name"
        val pendingColor = prefs.getString("group_app_color_pending_$receiverName", "glass") ?: "glass"
        val pendingBgEnabled = prefs.getBoolean("group_app_bg_enabled_pending_$receiverName", true)
        val pendingBgStyle = prefs.getInt("group_app_bg_style_pending_$receiverName", 0)
        // Reads exactly appCount slots. Indexes that savePending never wrote become "".
        val pendingPackages = List(appCount) { index ->
            prefs.getString("group_app_pkg_pending_${receiverName}_$index", "") ?: ""
        }
        val pendingNames = List(appCount) { index ->
            prefs.getString("group_app_name_pending_${receiverName}_$index", "") ?: ""
        }

        // The widget state is written before the pending keys are cleared. If the update throws,
        // clearPending is not reached and the pending copy survives.
        updateAppWidgetState(context, AppWidgetId(appWidgetId)) { glanceState ->
            write(glanceState, pendingTitle, pendingColor, pendingPackages, pendingNames, true, pendingBgEnabled, pendingBgStyle)
        }
        clearPending(context, receiverName, appCount)
        true
    }

    /**
     * Fills a widget's state once, from the best SharedPreferences source it can find, or from the
     * defaults.
     */
    suspend fun ensureState(
        context: Context,
        appWidgetId: Int,
        receiverName: String,
        appCount: Int,
        defaultTitle: String,
        defaultPkgs: List<String>,
        defaultNames: List<String>
    ) {
        // This check runs before the lock is taken, so an invalid id never waits on the mutex.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        migrationMutex.withLock {
            val current = getAppWidgetState(
                context,
                PreferencesGlanceStateDefinition,
                AppWidgetId(appWidgetId)
            )
            // withLock is inline, so this return leaves ensureState and releases the lock. A state
            // with no version key reads as 0 and is migrated. A state with version 1 returns here.
            if ((current[schemaVersionKey] ?: 0) >= SCHEMA_VERSION) return

            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Sources are tried in this order: widget-id keys, then the pending copy, then
            // receiver-level keys. Each later flag requires the earlier ones to be false, so at
            // most one flag is true.
            val legacyHasExactData =
                prefs.contains("group_app_title_$appWidgetId") ||
                    prefs.contains("group_app_color_$appWidgetId") ||
                    (0 until appCount).any {
                        prefs.contains("group_app_pkg_${appWidgetId}_$it") ||
                            prefs.contains("group_app_name_${appWidgetId}_$it")
                    }
            val pendingTitleKey = "group_app_title_pending_$receiverName"
            val legacyHasPendingData = !legacyHasExactData && prefs.contains(pendingTitleKey)

            // Fall back to data stored under the receiver class only when this
            // widget has neither instance-specific nor pending data.
            val legacyHasReceiverData =
                !legacyHasExactData &&
                    !legacyHasPendingData &&
                    (
                        prefs.contains("group_app_title_$receiverName") ||
                            prefs.contains("group_app_color_$receiverName") ||
                            (0 until appCount).any {
                                prefs.contains("group_app_pkg_${receiverName}_$it") ||
                                    prefs.contains("group_app_name_${receiverName}_$it")
                            }
                        )

            // Every field below reads from the single source picked by the flags, with the same
            // precedence.
            val title = when {
                legacyHasExactData -> prefs.getString("group_app_title_$appWidgetId", defaultTitle) ?: defaultTitle
                legacyHasPendingData -> prefs.getString(pendingTitleKey, defaultTitle) ?: defaultTitle
                legacyHasReceiverData -> prefs.getString("group_app_title_$receiverName", defaultTitle) ?: defaultTitle
                else -> defaultTitle
            }
            val color = when {
                legacyHasExactData -> prefs.getString("group_app_color_$appWidgetId", "glass") ?: "glass"
                legacyHasPendingData -> prefs.getString("group_app_color_pending_$receiverName", "glass") ?: "glass"
                legacyHasReceiverData -> prefs.getString("group_app_color_$receiverName", "glass") ?: "glass"
                else -> "glass"
            }
            // A slot key missing in the chosen source falls back to that index's default. For
            // example, widget-id data with a title but no pkg key for index 2 gives slot 2
            // defaultPkgs[2], or "" if that list is shorter.
            val packages = (0 until appCount).map { index ->
                when {
                    legacyHasExactData -> prefs.getString("group_app_pkg_${appWidgetId}_$index", null)
                    legacyHasPendingData -> prefs.getString("group_app_pkg_pending_${receiverName}_$index", null)
                    legacyHasReceiverData -> prefs.getString("group_app_pkg_${receiverName}_$index", null)
                    else -> null
                } ?: defaultPkgs.getOrElse(index) { "" }
            }
            val names = (0 until appCount).map { index ->
                when {
                    legacyHasExactData -> prefs.getString("group_app_name_${appWidgetId}_$index", null)
                    legacyHasPendingData -> prefs.getString("group_app_name_pending_${receiverName}_$index", null)
                    legacyHasReceiverData -> prefs.getString("group_app_name_${receiverName}_$index", null)
                    else -> null
                } ?: defaultNames.getOrElse(index) { "" }
            }
            // Receiver-level data has no background keys read here, so it gets true, just as the
            // defaults do.
            val bgEnabled = when {
                legacyHasExactData -> prefs.getBoolean("group_app_bg_enabled_$appWidgetId", true)
                legacyHasPendingData -> prefs.getBoolean("group_app_bg_enabled_pending_$receiverName", true)
                else -> true
            }
            val bgStyle = when {
                legacyHasExactData -> prefs.getInt("group_app_bg_style_$appWidgetId", 0)
                legacyHasPendingData -> prefs.getInt("group_app_bg_style_pending_$receiverName", 0)
                else -> 0
            }

            // Configured is true only when some SharedPreferences source was found. A widget given
            // only defaults is stamped but stays unconfigured, so later pending data can reach it
            // only through consumePending.
            updateAppWidgetState(context, AppWidgetId(appWidgetId)) { prefs2 ->
                write(prefs2, title, color, packages, names, legacyHasExactData || legacyHasPendingData || legacyHasReceiverData, bgEnabled, bgStyle)
            }
            // Only the pending copy is cleared. Widget-id and receiver-level keys stay in
            // SharedPreferences.
            if (legacyHasPendingData) clearPending(context, receiverName, appCount)
        }
    }

    /**
     * True once any write has stored the current schema version, whether or not the widget is
     * configured.
     */
    suspend fun hasState(context: Context, appWidgetId: Int): Boolean {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false
        val snapshot = getAppWidgetState(
            context,
            PreferencesGlanceStateDefinition,
            AppWidgetId(appWidgetId)
        )
        return (snapshot[schemaVersionKey] ?: 0) >= SCHEMA_VERSION
    }

    /**
     * A missing configured key counts as false.
     */
    suspend fun isConfigured(context: Context, appWidgetId: Int): Boolean {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false
        val snapshot = getAppWidgetState(
            context,
            PreferencesGlanceStateDefinition,
            AppWidgetId(appWidgetId)
        )
        return snapshot[configuredKey] == true
    }

    /**
     * For an invalid id, this builds the config from defaults without reading any state.
     * Background fields are not passed in that case.
     */
    suspend fun load(
        context: Context,
        appWidgetId: Int,
        appCount: Int,
        defaultTitle: String,
        defaultPkgs: List<String>,
        defaultNames: List<String>
    ): GroupAppInstanceConfig {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return GroupAppInstanceConfig(
                title = defaultTitle,
                color = "glass",
                slots = List(appCount) { index ->
                    GroupAppSlotConfig(
                        packageName = defaultPkgs.getOrElse(index) { "" },
                        appName = defaultNames.getOrElse(index) { "" }
                    )
                }
            )
        }
        val snapshot = getAppWidgetState(
            context,
            PreferencesGlanceStateDefinition,
            AppWidgetId(appWidgetId)
        )
        return read(snapshot, appCount, defaultTitle, defaultPkgs, defaultNames)
    }

    /**
     * Only missing keys fall back to defaults. A stored "" is kept as it is.
     */
    fun read(
        preferences: Preferences,
        appCount: Int,
        defaultTitle: String,
        defaultPkgs: List<String>,
        defaultNames: List<String>
    ): GroupAppInstanceConfig {
        val apps = (0 until appCount).map { index ->
            GroupAppSlotConfig(
                packageName = preferences[packageKey(index)] ?: defaultPkgs.getOrElse(index) { "" },
                appName = preferences[nameKey(index)] ?: defaultNames.getOrElse(index) { "" }
            )
        }

        val bgEnabled = preferences[bgEnabledKey] ?: true
        val bgStyle = preferences[bgStyleKey] ?: 0

        return GroupAppInstanceConfig(
            title = preferences[titleKey] ?: defaultTitle,
            color = preferences[colorKey] ?: "glass",
            slots = apps,
            backgroundEnabled = bgEnabled,
            backgroundStyle = bgStyle
        )
    }

    /**
     * require throws IllegalArgumentException for an invalid id. This writes directly and always
     * marks the widget configured, without taking the mutex or touching pending data.
     */
    suspend fun saveInstance(
        context: Context,
        appWidgetId: Int,
        title: String,
        color: String,
        packages: List<String>,
        names: List<String>,
        backgroundEnabled: Boolean = true,
        backgroundStyle: Int = 0
    ) {
        require(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
        updateAppWidgetState(
            context,
            AppWidgetId(appWidgetId)
        ) { prefs ->
            write(prefs, title, color, packages, names, true, backgroundEnabled, backgroundStyle)
        }
    }

    /**
     * Stores a pending configuration under [receiverName], to be picked up by
     * [consumePending] or [ensureState].
     */
    fun savePending(
        context: Context,
        receiverName: String,
        title: String,
        color: String,
        packages: List<String>,
        names: List<String>,
        backgroundEnabled: Boolean = true,
        backgroundStyle: Int = 0
    ): Boolean {
        // This needs no widget id, so a configuration can be saved before one is available.
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("group_app_title_pending_$receiverName", title)
            .putString("group_app_color_pending_$receiverName", color)
            .putBoolean("group_app_bg_enabled_pending_$receiverName", backgroundEnabled)
            .putInt("group_app_bg_style_pending_$receiverName", backgroundStyle)
        // The packages list sets the slot count. Missing names become "", extra names are ignored,
        // and slot keys from an earlier, longer pending save are not removed here.
        packages.indices.forEach { index ->
            editor.putString("group_app_pkg_pending_${receiverName}_$index", packages[index])
            editor.putString("group_app_name_pending_${receiverName}_$index", names.getOrElse(index) { "" })
        }
        // Written synchronously so the result can be reported to the caller.
        return editor.commit()
    }
}
