/*
 * Checks app shortcut widgets placed through the PlacedWidgets helpers, with WorkManager started
 * before each test. Each widget must show the package it targets and open that app's launcher
 * activity when the app is installed. Otherwise a tap goes to a store details URI, and then to the
 * web store page once activity checks find no handler for the store URI.
 */
package com.quarora.app.presentation.widgets.appshortcut

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.labels
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.place
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.shows
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.started
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppShortcutWidgetsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Package name used by the first two tests and as the first entry of the mapping in the third.
     */
    private val youtube = "com.google.android.youtube"

    @Before
    fun start() = PlacedWidgets.startWorkManager()

    @Test
    fun theShortcutShowsItsAppAndOpensItWhenInstalled() {
        // A launcher activity registered under the package makes the widget treat the app as
        // installed and start exactly that component.
        val main = ComponentName(youtube, "$youtube.HomeActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        place(YouTubeAppWidgetReceiver::class.java, 501, 120, 120)
        assertTrue(youtube in labels(501))
        tap(501, youtube)
        assertEquals(main, started()?.component)
    }

    @Test
    fun aMissingAppOpensItsStorePageThenTheWebStoreWhenNoStoreAppAnswers() {
        // Nothing is installed, and Robolectric does not check by default whether an activity
        // handles a started intent, so the first tap is expected to record the store URI.
        place(YouTubeAppWidgetReceiver::class.java, 511, 120, 120)
        tap(511, youtube)
        assertEquals("market://details?id=$youtube", started()?.dataString)

        val web = "https://play.google.com/store/apps/details?id=$youtube"
        // With checkActivities on, starting an intent no activity resolves throws
        // ActivityNotFoundException. Only an https browser is registered, so the store URI fails
        // and the widget is expected to retry with the web URL.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("org.browser", "org.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        tap(511, youtube)
        assertEquals(web, started()?.dataString)
    }

    @Test
    fun everyShortcutShowsItsOwnApp() {
        // The widgets take their app from popularApps by position.
        val shortcuts = mapOf(
            YouTubeAppWidgetReceiver::class.java to youtube, InstagramAppWidgetReceiver::class.java to "com.instagram.android",
            WhatsAppAppWidgetReceiver::class.java to "com.whatsapp", SpotifyAppWidgetReceiver::class.java to "com.spotify.music",
            AmazonAppWidgetReceiver::class.java to "in.amazon.mShop.android.shopping", FacebookAppWidgetReceiver::class.java to "com.facebook.katana",
            SnapchatAppWidgetReceiver::class.java to "com.snapchat.android", TikTokAppWidgetReceiver::class.java to "com.zhiliaoapp.musically",
            ThreadsAppWidgetReceiver::class.java to "com.instagram.barcelona", XAppWidgetReceiver::class.java to "com.twitter.android",
            VlcAppWidgetReceiver::class.java to "org.videolan.vlc", GmailAppWidgetReceiver::class.java to "com.google.android.gm",
            MapsAppWidgetReceiver::class.java to "com.google.android.apps.maps", PayPalAppWidgetReceiver::class.java to "com.paypal.android.p2pmobile",
            PaytmAppWidgetReceiver::class.java to "net.one97.paytm", GooglePayAppWidgetReceiver::class.java to "com.google.android.apps.nbu.paisa.user",
            TelegramAppWidgetReceiver::class.java to "org.telegram.messenger", PinterestAppWidgetReceiver::class.java to "com.pinterest",
            RedditAppWidgetReceiver::class.java to "com.reddit.frontpage", DiscordAppWidgetReceiver::class.java to "com.discord",
            McDonaldsAppWidgetReceiver::class.java to "com.mcdonalds.app", DominosAppWidgetReceiver::class.java to "com.Dominos",
            SwiggyAppWidgetReceiver::class.java to "in.swiggy.android", ZomatoAppWidgetReceiver::class.java to "com.application.zomato",
            KfcAppWidgetReceiver::class.java to "com.yum.kfc", YahooMailAppWidgetReceiver::class.java to "com.yahoo.mobile.client.android.mail",
            ProtonMailAppWidgetReceiver::class.java to "ch.protonmail.android", FlipkartAppWidgetReceiver::class.java to "com.flipkart.android",
            MyntraAppWidgetReceiver::class.java to "com.myntra.android", MeeshoAppWidgetReceiver::class.java to "com.meesho.supply",
            EbayAppWidgetReceiver::class.java to "com.ebay.mobile",
        )
        // mapOf keeps insertion order, so the 31 entries take ids 520 to 550 in the listed order,
        // and the receiver's simple name labels any failure.
        shortcuts.entries.forEachIndexed { i, (receiver, pkg) ->
            place(receiver, 520 + i, 120, 120)
            // Each receiver must show its own package, so two receivers reading the same position
            // would fail here.
            assertTrue(receiver.simpleName, shows(520 + i, pkg))
        }
    }
}
