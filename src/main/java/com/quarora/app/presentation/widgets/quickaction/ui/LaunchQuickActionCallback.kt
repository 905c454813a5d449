/*
 * Turns a quick-action id from a widget tap into an ordered list of candidate intents and starts
 * the first one the system accepts. onAction reads the id from ActionParameters under ActionIdKey
 * and asks intentsFor for the candidates. It then tries them in order, moving to the next one when
 * an activity is missing or permission is denied. Installed-app ids go through appIntents, which
 * puts the app's launch intent first and store links after it. Other ids map to web pages,
 * settings screens or system category selectors, and a toast is shown on the main thread when
 * nothing starts.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

/**
 * Glance creates this class from the class reference given to actionRunCallback in quickAction. It
 * keeps no state between taps, so each tap is handled on its own.
 */
internal class LaunchQuickActionCallback : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // A tap without the id parameter ends here silently, without even the fallback toast.
        val actionId = parameters[ActionIdKey] ?: return
        val intents = intentsFor(context, actionId)

        // Order decides the result. For "wifi" on API 29 or later, the panel intent is tried
        // first, and the full Wi-Fi settings screen is used only if the panel throws.
        for (intent in intents) {
            // Only these two exception types lead to the next candidate. Any other exception from
            // startActivity escapes onAction, and the toast is not shown.
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because this Context is not an Activity.
                // Returning right after the first success stops later fallbacks from opening as
                // well.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            } catch (_: ActivityNotFoundException) {
                // Try the next candidate.
            } catch (_: SecurityException) {
                // Try the next candidate.
            }
        }

        // Reached for unknown ids, which give an empty list, and when every candidate threw one of
        // the two caught exceptions.
        showToast(context, "No app found for this action")
    }

    /**
     * Maps an id to candidate intents, best choice first. An unknown id falls to the else branch
     * and returns an empty list.
     */
    private fun intentsFor(context: Context, actionId: String): List<Intent> {
        // The "ai_" branches each build a list of one intent. It is the package's launch intent
        // when getLaunchIntentForPackage returns one, otherwise a browser VIEW intent for a fixed
        // web address. Several ids can share one branch. Multi-entry branches such as camera,
        // alarm, web_search, calendar_event and contacts put a specific action first and a broader
        // one after it, so onAction falls back to the broader one when no app handles the first.
        return when (actionId) {
            "app_pinterest" -> appIntents(context, "com.pinterest")
            "app_instagram" -> appIntents(context, "com.instagram.android")
            "app_telegram" -> appIntents(context, "org.telegram.messenger")
            "app_kfc" -> appIntents(context, "com.yum.kfc")
            "app_vlc" -> appIntents(context, "org.videolan.vlc")
            "app_snapchat" -> appIntents(context, "com.snapchat.android")
            "app_x" -> appIntents(context, "com.twitter.android")
            "app_proton_mail" -> appIntents(context, "ch.protonmail.android")
            "app_facebook" -> appIntents(context, "com.facebook.katana")
            "app_yahoo_mail" -> appIntents(context, "com.yahoo.mobile.client.android.mail")
            "app_discord" -> appIntents(context, "com.discord")
            "app_dominos" -> appIntents(context, "com.Dominos")
            "app_amazon" -> appIntents(context, "in.amazon.mShop.android.shopping")
            "app_google_pay" -> appIntents(context, "com.google.android.apps.nbu.paisa.user")
            "app_spotify" -> appIntents(context, "com.spotify.music")
            "app_meesho" -> appIntents(context, "com.meesho.supply")
            "app_myntra" -> appIntents(context, "com.myntra.android")
            "app_mcdonalds" -> appIntents(context, "com.mcdonalds.app")
            "app_ebay" -> appIntents(context, "com.ebay.mobile")
            "app_maps" -> appIntents(context, "com.google.android.apps.maps")
            "app_paypal" -> appIntents(context, "com.paypal.android.p2pmobile")
            "app_reddit" -> appIntents(context, "com.reddit.frontpage")
            "app_swiggy" -> appIntents(context, "in.swiggy.android")
            "app_tiktok" -> appIntents(context, "com.zhiliaoapp.musically")
            "app_zomato" -> appIntents(context, "com.application.zomato")
            "app_flipkart" -> appIntents(context, "com.flipkart.android")
            "app_threads" -> appIntents(context, "com.instagram.barcelona")
            "app_whatsapp" -> appIntents(context, "com.whatsapp")
            "app_gmail" -> appIntents(context, "com.google.android.gm")
            "app_paytm" -> appIntents(context, "net.one97.paytm")
            "app_youtube" -> appIntents(context, "com.google.android.youtube")
            "ai_gemini" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.google.android.apps.bard")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://gemini.google.com")),
            )
            "ai_chatgpt", "ai_chatgpt_ai", "ai_chatgpt_voice" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.openai.chatgpt")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://chatgpt.com")),
            )
            "ai_grok" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.twitter.android")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://grok.com")),
            )
            "ai_perplexity" -> listOf(
                context.packageManager.getLaunchIntentForPackage("ai.perplexity.android.app")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://www.perplexity.ai")),
            )
            "ai_claude" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.anthropic.claude")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://claude.ai")),
            )
            "ai_deepseek" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.deepseek.chat")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.deepseek.com")),
            )
            "ai_opencode" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.opencode.app")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com")),
            )
            "ai_antigravity" -> listOf(
                context.packageManager.getLaunchIntentForPackage("com.google.android.apps.antigravity")
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://deepmind.google")),
            )
            "wifi" -> buildList {
                // Settings.Panel exists only from API 29 (Q). Older devices therefore get just the
                // full Wi-Fi settings screen, while newer ones get the panel first with the screen
                // as fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(Intent(Settings.Panel.ACTION_WIFI))
                // This is added on every API level, so the list is never empty.
                add(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            "internet" -> buildList {
                // Follows the same pattern as wifi: the connectivity panel is added from API 29,
                // and the wireless settings screen is always the last candidate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    add(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
                }
                add(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
            "bluetooth" -> listOf(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            "dialer" -> listOf(Intent(Intent.ACTION_DIAL))
            "messages" -> listOf(
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_MESSAGING,
                ),
            )
            "browser" -> listOf(
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_BROWSER,
                ),
            )
            "camera" -> listOf(
                Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA),
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            )
            "web_search" -> listOf(
                Intent(Intent.ACTION_WEB_SEARCH),
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_BROWSER,
                ),
            )
            "settings" -> listOf(Intent(Settings.ACTION_SETTINGS))
            "alarm" -> listOf(
                Intent(AlarmClock.ACTION_SET_ALARM),
                Intent(AlarmClock.ACTION_SHOW_ALARMS),
            )
            "calendar_event" -> listOf(
                Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI),
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_CALENDAR,
                ),
            )
            "contacts" -> listOf(
                Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI),
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_CONTACTS,
                ),
            )
            "timer" -> listOf(Intent(AlarmClock.ACTION_SET_TIMER))
            "calculator" -> listOf(
                Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_CALCULATOR,
                ),
            )
            else -> emptyList()
        }
    }

    /**
     * Returns up to three candidates: the launch intent if getLaunchIntentForPackage finds one,
     * then a market: store link, then the https store page that a browser can open. listOfNotNull
     * drops a null launch intent, so for an app that is not installed the market link is tried
     * first. For packageName "com.example", both links end in details?id=com.example.
     */
    private fun appIntents(context: Context, packageName: String): List<Intent> {
        return listOfNotNull(
            context.packageManager.getLaunchIntentForPackage(packageName),
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")),
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName"),
            ),
        )
    }
}
