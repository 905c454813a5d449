/*
 * Persists contact widget settings in one private SharedPreferences file. Settings come in four
 * layouts: a single contact, a left/right pair, and two separate four-slot grids. Each layout is
 * stored as five string fields per contact, under keys built from the widget ID. A second key
 * space, built from a receiver name instead of an ID, holds configurations written by the
 * savePending methods. The matching consumePending method reads those once and removes them, so a
 * save must precede the consume, and a second consume returns null. Every reader swaps in
 * placeholder names and initials for missing fields and drops photo paths whose file no longer
 * exists.
 */
package com.quarora.app.presentation.widgets.contact

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/**
 * Per-widget-instance storage for contact widget configuration.
 *
 * Uses a single SharedPreferences file; keys are namespaced per widget ID.
 */
object ContactWidgetPrefs {

    /**
     * Every layout and every widget ID share this one file and are kept apart only by the prefixes
     * that key and pendingKey add.
     */
    private const val PREFS_NAME = "crystal_widget_prefs"

    // ── Single contact ────────────────────────────────────────────────────────

    fun save(context: Context, appWidgetId: Int, config: ContactWidgetConfig) {
        // Writes all five fields through one editor, and apply updates the in-memory map at once
        // before writing to disk in the background. A null passed to putString removes that key
        // instead of storing a value, so a config saved without a phone also erases any phone
        // stored earlier for this widget.
        prefs(context).edit()
            .putString(key(appWidgetId, "display_name"), config.displayName)
            .putString(key(appWidgetId, "initials"), config.initials)
            .putString(key(appWidgetId, "lookup_uri"), config.lookupUri)
            .putString(key(appWidgetId, "phone"), config.phoneNumber)
            .putString(key(appWidgetId, "photo_path"), config.photoPath)
            .apply()
    }

    /**
     * Always returns a config, even for an ID that was never saved: it then has an empty name and
     * initials JD. Callers that must tell saved from unsaved should ask hasSingleConfig first.
     */
    fun load(context: Context, appWidgetId: Int): ContactWidgetConfig {
        val p = prefs(context)
        // The getString default covers an absent key; the trailing elvis only narrows getString's
        // nullable return type to the non-null fallback.
        return ContactWidgetConfig(
            displayName = p.getString(key(appWidgetId, "display_name"), "") ?: "",
            initials = p.getString(key(appWidgetId, "initials"), "JD") ?: "JD",
            lookupUri = p.getString(key(appWidgetId, "lookup_uri"), null),
            phoneNumber = p.getString(key(appWidgetId, "phone"), null),
            // Only return the path if the file still exists; if deleted, fall back to initials.
            photoPath = p.getString(key(appWidgetId, "photo_path"), null)
                ?.takeIf { File(it).exists() },
        )
    }

    /**
     * Counts the widget as configured when any of name, lookup URI or phone is stored; initials
     * and photo path alone do not count.
     */
    fun hasSingleConfig(context: Context, appWidgetId: Int): Boolean {
        val p = prefs(context)
        return p.contains(key(appWidgetId, "display_name")) ||
            p.contains(key(appWidgetId, "lookup_uri")) ||
            p.contains(key(appWidgetId, "phone"))
    }

    // ── Pair contacts (left + right) ──────────────────────────────────────────

    fun savePair(
        context: Context,
        appWidgetId: Int,
        left: ContactWidgetConfig,
        right: ContactWidgetConfig,
    ) {
        // Both sides go through one editor, so after apply the left and right fields change
        // together rather than one side at a time.
        prefs(context).edit()
            .putString(key(appWidgetId, "left_display_name"), left.displayName)
            .putString(key(appWidgetId, "left_initials"), left.initials)
            .putString(key(appWidgetId, "left_lookup_uri"), left.lookupUri)
            .putString(key(appWidgetId, "left_phone"), left.phoneNumber)
            .putString(key(appWidgetId, "left_photo_path"), left.photoPath)
            .putString(key(appWidgetId, "right_display_name"), right.displayName)
            .putString(key(appWidgetId, "right_initials"), right.initials)
            .putString(key(appWidgetId, "right_lookup_uri"), right.lookupUri)
            .putString(key(appWidgetId, "right_phone"), right.phoneNumber)
            .putString(key(appWidgetId, "right_photo_path"), right.photoPath)
            .apply()
    }

    /**
     * Unlike load, missing fields fall back to the side-specific placeholders Contact 1/C1 and
     * Contact 2/C2, so an unsaved pair reads as two labelled slots.
     */
    fun loadPair(context: Context, appWidgetId: Int): Pair<ContactWidgetConfig, ContactWidgetConfig> {
        val p = prefs(context)
        val left = ContactWidgetConfig(
            displayName = p.getString(key(appWidgetId, "left_display_name"), "Contact 1") ?: "Contact 1",
            initials = p.getString(key(appWidgetId, "left_initials"), "C1") ?: "C1",
            lookupUri = p.getString(key(appWidgetId, "left_lookup_uri"), null),
            phoneNumber = p.getString(key(appWidgetId, "left_phone"), null),
            photoPath = p.getString(key(appWidgetId, "left_photo_path"), null)
                ?.takeIf { File(it).exists() },
        )
        val right = ContactWidgetConfig(
            displayName = p.getString(key(appWidgetId, "right_display_name"), "Contact 2") ?: "Contact 2",
            initials = p.getString(key(appWidgetId, "right_initials"), "C2") ?: "C2",
            lookupUri = p.getString(key(appWidgetId, "right_lookup_uri"), null),
            phoneNumber = p.getString(key(appWidgetId, "right_phone"), null),
            photoPath = p.getString(key(appWidgetId, "right_photo_path"), null)
                ?.takeIf { File(it).exists() },
        )
        return Pair(left, right)
    }

    /**
     * Only the left side's keys are checked; a pair with left name, URI and phone all absent reads
     * as unconfigured even when right-side keys exist.
     */
    fun hasPairConfig(context: Context, appWidgetId: Int): Boolean {
        val p = prefs(context)
        return p.contains(key(appWidgetId, "left_display_name")) ||
            p.contains(key(appWidgetId, "left_lookup_uri")) ||
            p.contains(key(appWidgetId, "left_phone"))
    }

    // ── Grid4 contacts ────────────────────────────────────────────────────────

    fun saveGrid4(context: Context, appWidgetId: Int, contacts: List<ContactWidgetConfig>) {
        // The first apply is Kotlin's scope function, running the loop with the editor as
        // receiver; the apply after the closing brace is the editor's commit.
        prefs(context).edit().apply {
            // Exactly four slots are always written: entries past index 3 are ignored and missing
            // ones are padded.
            for (i in 0 until 4) {
                // Padding example: a two-item list gets slots 2 and 3 filled by the two-argument
                // constructor as Contact 3/C3 and Contact 4/C4.
                val c = contacts.getOrNull(i) ?: ContactWidgetConfig("Contact ${i + 1}", "C${i + 1}")
                putString(key(appWidgetId, "grid_${i}_display_name"), c.displayName)
                putString(key(appWidgetId, "grid_${i}_initials"), c.initials)
                putString(key(appWidgetId, "grid_${i}_lookup_uri"), c.lookupUri)
                putString(key(appWidgetId, "grid_${i}_phone"), c.phoneNumber)
                putString(key(appWidgetId, "grid_${i}_photo_path"), c.photoPath)
            }
        }.apply()
    }

    /**
     * Rebuilds the four slots in index order, and each slot falls back on its own; an unsaved slot
     * 0 reads as Contact 1/C1, slot 3 as Contact 4/C4.
     */
    fun loadGrid4(context: Context, appWidgetId: Int): List<ContactWidgetConfig> {
        val p = prefs(context)
        return (0 until 4).map { i ->
            val fallbackName = "Contact ${i + 1}"
            val fallbackInitials = "C${i + 1}"
            ContactWidgetConfig(
                displayName = p.getString(key(appWidgetId, "grid_${i}_display_name"), fallbackName) ?: fallbackName,
                initials = p.getString(key(appWidgetId, "grid_${i}_initials"), fallbackInitials) ?: fallbackInitials,
                lookupUri = p.getString(key(appWidgetId, "grid_${i}_lookup_uri"), null),
                phoneNumber = p.getString(key(appWidgetId, "grid_${i}_phone"), null),
                photoPath = p.getString(key(appWidgetId, "grid_${i}_photo_path"), null)
                    ?.takeIf { File(it).exists() },
            )
        }
    }

    // ── Family Grid4 contacts ─────────────────────────────────────────────────

    fun saveFamilyGrid4(context: Context, appWidgetId: Int, contacts: List<ContactWidgetConfig>) {
        // Same layout as saveGrid4 but under the family_grid_ prefix, so one widget ID can hold a
        // grid and a family grid without their keys overlapping.
        prefs(context).edit().apply {
            for (i in 0 until 4) {
                val c = contacts.getOrNull(i) ?: ContactWidgetConfig("Contact ${i + 1}", "C${i + 1}")
                putString(key(appWidgetId, "family_grid_${i}_display_name"), c.displayName)
                putString(key(appWidgetId, "family_grid_${i}_initials"), c.initials)
                putString(key(appWidgetId, "family_grid_${i}_lookup_uri"), c.lookupUri)
                putString(key(appWidgetId, "family_grid_${i}_phone"), c.phoneNumber)
                putString(key(appWidgetId, "family_grid_${i}_photo_path"), c.photoPath)
            }
        }.apply()
    }

    /**
     * Mirror of loadGrid4 over the family_grid_ keys, with the same per-slot placeholders and
     * photo-file check.
     */
    fun loadFamilyGrid4(context: Context, appWidgetId: Int): List<ContactWidgetConfig> {
        val p = prefs(context)
        return (0 until 4).map { i ->
            val fallbackName = "Contact ${i + 1}"
            val fallbackInitials = "C${i + 1}"
            ContactWidgetConfig(
                displayName = p.getString(key(appWidgetId, "family_grid_${i}_display_name"), fallbackName) ?: fallbackName,
                initials = p.getString(key(appWidgetId, "family_grid_${i}_initials"), fallbackInitials) ?: fallbackInitials,
                lookupUri = p.getString(key(appWidgetId, "family_grid_${i}_lookup_uri"), null),
                phoneNumber = p.getString(key(appWidgetId, "family_grid_${i}_phone"), null),
                photoPath = p.getString(key(appWidgetId, "family_grid_${i}_photo_path"), null)
                    ?.takeIf { File(it).exists() },
            )
        }
    }

    // ── Pending contacts (configure-before-create flow) ───────────────────────

    /**
     * Saves a contact keyed by receiver name, NOT by widget ID.
     * The pending slot is read and cleared by [consumePending].
     */
    fun savePending(context: Context, receiverName: String, config: ContactWidgetConfig) {
        // Saving again for the same receiver overwrites the previous pending contact. Because null
        // fields remove their keys, an old pending phone or photo path does not linger under a new
        // name.
        prefs(context).edit()
            .putString(pendingKey(receiverName, "display_name"), config.displayName)
            .putString(pendingKey(receiverName, "initials"), config.initials)
            .putString(pendingKey(receiverName, "lookup_uri"), config.lookupUri)
            .putString(pendingKey(receiverName, "phone"), config.phoneNumber)
            .putString(pendingKey(receiverName, "photo_path"), config.photoPath)
            .apply()
    }

    /**
     * Pending counterpart of saveGrid4 with the same four-slot padding. The grid_ field names
     * differ from the single-contact ones, so a pending grid and a pending single contact for one
     * receiver can coexist.
     */
    fun savePendingGrid4(
        context: Context,
        receiverName: String,
        contacts: List<ContactWidgetConfig>,
    ) {
        prefs(context).edit().apply {
            for (i in 0 until 4) {
                val c = contacts.getOrNull(i) ?: ContactWidgetConfig("Contact ${i + 1}", "C${i + 1}")
                putString(pendingKey(receiverName, "grid_${i}_display_name"), c.displayName)
                putString(pendingKey(receiverName, "grid_${i}_initials"), c.initials)
                putString(pendingKey(receiverName, "grid_${i}_lookup_uri"), c.lookupUri)
                putString(pendingKey(receiverName, "grid_${i}_phone"), c.phoneNumber)
                putString(pendingKey(receiverName, "grid_${i}_photo_path"), c.photoPath)
            }
        }.apply()
    }

    /**
     * Pending counterpart of saveFamilyGrid4. consumePendingFamilyGrid4 detects it through slot
     * 0's display name, which is written even for an empty list because padding fills slot 0.
     */
    fun savePendingFamilyGrid4(
        context: Context,
        receiverName: String,
        contacts: List<ContactWidgetConfig>,
    ) {
        prefs(context).edit().apply {
            for (i in 0 until 4) {
                val c = contacts.getOrNull(i) ?: ContactWidgetConfig("Contact ${i + 1}", "C${i + 1}")
                putString(pendingKey(receiverName, "family_grid_${i}_display_name"), c.displayName)
                putString(pendingKey(receiverName, "family_grid_${i}_initials"), c.initials)
                putString(pendingKey(receiverName, "family_grid_${i}_lookup_uri"), c.lookupUri)
                putString(pendingKey(receiverName, "family_grid_${i}_phone"), c.phoneNumber)
                putString(pendingKey(receiverName, "family_grid_${i}_photo_path"), c.photoPath)
            }
        }.apply()
    }

    /**
     * Pending counterpart of savePair; consumePendingPair treats the stored left display name as
     * the marker that a pending pair exists.
     */
    fun savePendingPair(
        context: Context,
        receiverName: String,
        left: ContactWidgetConfig,
        right: ContactWidgetConfig,
    ) {
        prefs(context).edit()
            .putString(pendingKey(receiverName, "left_display_name"), left.displayName)
            .putString(pendingKey(receiverName, "left_initials"), left.initials)
            .putString(pendingKey(receiverName, "left_lookup_uri"), left.lookupUri)
            .putString(pendingKey(receiverName, "left_phone"), left.phoneNumber)
            .putString(pendingKey(receiverName, "left_photo_path"), left.photoPath)
            .putString(pendingKey(receiverName, "right_display_name"), right.displayName)
            .putString(pendingKey(receiverName, "right_initials"), right.initials)
            .putString(pendingKey(receiverName, "right_lookup_uri"), right.lookupUri)
            .putString(pendingKey(receiverName, "right_phone"), right.phoneNumber)
            .putString(pendingKey(receiverName, "right_photo_path"), right.photoPath)
            .apply()
    }

    /**
     * Returns the pending contact config for [receiverName], or null if none.
     * Clears the pending slot after reading (one-shot claim).
     */
    fun consumePending(context: Context, receiverName: String): ContactWidgetConfig? {
        val p = prefs(context)
        // A missing display name means nothing is pending, so null is returned and no keys are
        // touched.
        val name = p.getString(pendingKey(receiverName, "display_name"), null) ?: return null
        // Initials fall back to JD, the same default load uses for a widget ID.
        val initials = p.getString(pendingKey(receiverName, "initials"), "JD") ?: "JD"
        val lookupUri = p.getString(pendingKey(receiverName, "lookup_uri"), null)
        val phone = p.getString(pendingKey(receiverName, "phone"), null)
        // A path whose file has been deleted is dropped here, and the key is cleared below either
        // way, so it is not seen again.
        val photoPath = p.getString(pendingKey(receiverName, "photo_path"), null)
            ?.takeIf { File(it).exists() }

        // The values are already held in locals, so removing the keys cannot change the returned
        // config. apply clears them from memory at once, so an immediate second call returns null.
        p.edit()
            .remove(pendingKey(receiverName, "display_name"))
            .remove(pendingKey(receiverName, "initials"))
            .remove(pendingKey(receiverName, "lookup_uri"))
            .remove(pendingKey(receiverName, "phone"))
            .remove(pendingKey(receiverName, "photo_path"))
            .apply()

        return ContactWidgetConfig(name, initials, lookupUri, phone, photoPath)
    }

    fun consumePendingGrid4(context: Context, receiverName: String): List<ContactWidgetConfig>? {
        val p = prefs(context)
        // Check slot 0 display_name as the sentinel to decide if a pending config exists.
        val firstName = p.getString(pendingKey(receiverName, "grid_0_display_name"), null)
            ?: return null

        // Slot 0 reuses firstName, the value just read, as its fallback; slots 1 to 3 fall back to
        // Contact 2 through Contact 4 with initials C2 through C4.
        val result = (0 until 4).map { i ->
            val fallbackName = if (i == 0) firstName else "Contact ${i + 1}"
            ContactWidgetConfig(
                displayName = p.getString(pendingKey(receiverName, "grid_${i}_display_name"), fallbackName) ?: fallbackName,
                initials = p.getString(pendingKey(receiverName, "grid_${i}_initials"), "C${i + 1}") ?: "C${i + 1}",
                lookupUri = p.getString(pendingKey(receiverName, "grid_${i}_lookup_uri"), null),
                phoneNumber = p.getString(pendingKey(receiverName, "grid_${i}_phone"), null),
                photoPath = p.getString(pendingKey(receiverName, "grid_${i}_photo_path"), null)
                    ?.takeIf { File(it).exists() },
            )
        }

        // All twenty pending grid keys, five per slot, are removed in one editor only after the
        // list is built, which makes the claim one-shot.
        p.edit().apply {
            for (i in 0 until 4) {
                remove(pendingKey(receiverName, "grid_${i}_display_name"))
                remove(pendingKey(receiverName, "grid_${i}_initials"))
                remove(pendingKey(receiverName, "grid_${i}_lookup_uri"))
                remove(pendingKey(receiverName, "grid_${i}_phone"))
                remove(pendingKey(receiverName, "grid_${i}_photo_path"))
            }
        }.apply()

        return result
    }

    fun consumePendingFamilyGrid4(context: Context, receiverName: String): List<ContactWidgetConfig>? {
        val p = prefs(context)
        // Slot 0's family_grid_ display name is the marker; without it the method returns null and
        // removes nothing.
        val firstName = p.getString(pendingKey(receiverName, "family_grid_0_display_name"), null)
            ?: return null

        val result = (0 until 4).map { i ->
            val fallbackName = if (i == 0) firstName else "Contact ${i + 1}"
            ContactWidgetConfig(
                displayName = p.getString(pendingKey(receiverName, "family_grid_${i}_display_name"), fallbackName) ?: fallbackName,
                initials = p.getString(pendingKey(receiverName, "family_grid_${i}_initials"), "C${i + 1}") ?: "C${i + 1}",
                lookupUri = p.getString(pendingKey(receiverName, "family_grid_${i}_lookup_uri"), null),
                phoneNumber = p.getString(pendingKey(receiverName, "family_grid_${i}_phone"), null),
                photoPath = p.getString(pendingKey(receiverName, "family_grid_${i}_photo_path"), null)
                    ?.takeIf { File(it).exists() },
            )
        }

        // Clears the same twenty family_grid_ keys that savePendingFamilyGrid4 writes, leaving any
        // pending single, pair or plain grid entries for this receiver intact.
        p.edit().apply {
            for (i in 0 until 4) {
                remove(pendingKey(receiverName, "family_grid_${i}_display_name"))
                remove(pendingKey(receiverName, "family_grid_${i}_initials"))
                remove(pendingKey(receiverName, "family_grid_${i}_lookup_uri"))
                remove(pendingKey(receiverName, "family_grid_${i}_phone"))
                remove(pendingKey(receiverName, "family_grid_${i}_photo_path"))
            }
        }.apply()

        return result
    }

    fun consumePendingPair(
        context: Context,
        receiverName: String,
    ): Pair<ContactWidgetConfig, ContactWidgetConfig>? {
        val p = prefs(context)
        // Only the left name decides whether a pair is pending; no right-side field is required.
        val leftName = p.getString(pendingKey(receiverName, "left_display_name"), null) ?: return null
        val leftInitials = p.getString(pendingKey(receiverName, "left_initials"), "C1") ?: "C1"
        val leftLookupUri = p.getString(pendingKey(receiverName, "left_lookup_uri"), null)
        val leftPhone = p.getString(pendingKey(receiverName, "left_phone"), null)
        val leftPhotoPath = p.getString(pendingKey(receiverName, "left_photo_path"), null)
            ?.takeIf { File(it).exists() }

        // Right fields fall back to Contact 2 and C2, so a pending pair stored without a right
        // name still yields two configs.
        val rightName = p.getString(pendingKey(receiverName, "right_display_name"), "Contact 2") ?: "Contact 2"
        val rightInitials = p.getString(pendingKey(receiverName, "right_initials"), "C2") ?: "C2"
        val rightLookupUri = p.getString(pendingKey(receiverName, "right_lookup_uri"), null)
        val rightPhone = p.getString(pendingKey(receiverName, "right_phone"), null)
        val rightPhotoPath = p.getString(pendingKey(receiverName, "right_photo_path"), null)
            ?.takeIf { File(it).exists() }

        // Removes all ten pair keys, both sides, after both configs have been captured into
        // locals.
        p.edit()
            .remove(pendingKey(receiverName, "left_display_name"))
            .remove(pendingKey(receiverName, "left_initials"))
            .remove(pendingKey(receiverName, "left_lookup_uri"))
            .remove(pendingKey(receiverName, "left_phone"))
            .remove(pendingKey(receiverName, "left_photo_path"))
            .remove(pendingKey(receiverName, "right_display_name"))
            .remove(pendingKey(receiverName, "right_initials"))
            .remove(pendingKey(receiverName, "right_lookup_uri"))
            .remove(pendingKey(receiverName, "right_phone"))
            .remove(pendingKey(receiverName, "right_photo_path"))
            .apply()

        return Pair(
            ContactWidgetConfig(leftName, leftInitials, leftLookupUri, leftPhone, leftPhotoPath),
            ContactWidgetConfig(rightName, rightInitials, rightLookupUri, rightPhone, rightPhotoPath),
        )
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Builds per-widget keys: widget 42 with field phone gives contact_widget_42_phone, and grid
     * slot 1 gives contact_widget_42_grid_1_phone.
     */
    private fun key(appWidgetId: Int, field: String) =
        "contact_widget_${appWidgetId}_$field"

    /**
     * Puts pending_ and the receiver name where the widget ID would go: receiver Foo with field
     * left_phone gives contact_widget_pending_Foo_left_phone.
     */
    private fun pendingKey(receiverName: String, field: String) =
        "contact_widget_pending_${receiverName}_$field"
}
