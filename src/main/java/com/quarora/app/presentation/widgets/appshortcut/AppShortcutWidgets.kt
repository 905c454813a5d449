/*
 * Holds the list of shortcut apps and the Glance content that draws one of them as a round,
 * tappable icon. Each widget subclass picks a PopularApp by its index in popularApps and draws it
 * through SingleAppContent. SingleAppContent sizes a circle from the widget's current size and
 * fills it with a bitmap from appTileBitmap. That bitmap is drawn once per package into a
 * 144-pixel square and kept in a cache guarded by a lock.
 */
package com.quarora.app.presentation.widgets.appshortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

/**
 * Widget subclasses read entries by position, such as popularApps[4], so inserting, removing or
 * reordering entries changes which app those widgets show. Each entry gives a package name, a
 * white drawable, a string key and an ARGB colour int. Some entries also set a pixel inset within
 * the tile, or ask for the installed icon.
 */
internal val popularApps = listOf(
    PopularApp("com.google.android.youtube", R.drawable.ic_app_youtube_white, "app_youtube", 0xFFFF0033.toInt()),
    PopularApp("com.instagram.android", R.drawable.ic_app_instagram_white, "app_instagram", 0xFFE1306C.toInt()),
    PopularApp("com.whatsapp", R.drawable.ic_app_whatsapp_white, "app_whatsapp", 0xFF25D366.toInt()),
    PopularApp("com.spotify.music", R.drawable.ic_app_spotify_white, "app_spotify", 0xFF1DB954.toInt()),
    PopularApp("in.amazon.mShop.android.shopping", R.drawable.ic_app_amazon_white, "app_amazon", 0xFFFFFFFF.toInt()),
    PopularApp("com.facebook.katana", R.drawable.ic_app_facebook_white, "app_facebook", 0xFF1877F2.toInt()),
    PopularApp("com.snapchat.android", R.drawable.ic_app_snapchat_white, "app_snapchat", 0xFFFFFC00.toInt()),
    PopularApp("com.zhiliaoapp.musically", R.drawable.ic_app_tiktok_white, "app_tiktok", 0xFF111111.toInt()),
    PopularApp("com.instagram.barcelona", R.drawable.ic_app_threads_white, "app_threads", 0xFF111111.toInt()),
    PopularApp("com.twitter.android", R.drawable.ic_app_x_white, "app_x", 0xFF111111.toInt()),
    PopularApp("org.videolan.vlc", R.drawable.ic_app_vlc_white, "app_vlc", 0xFFFF8800.toInt(), iconInset = 10),
    PopularApp("com.google.android.gm", R.drawable.ic_app_gmail_white, "app_gmail", 0xFFEA4335.toInt()),
    PopularApp("com.google.android.apps.maps", R.drawable.ic_app_maps_white, "app_maps", 0xFF4285F4.toInt()),
    PopularApp("com.paypal.android.p2pmobile", R.drawable.ic_app_paypal_white, "app_paypal", 0xFF0070BA.toInt()),
    PopularApp("net.one97.paytm", R.drawable.ic_app_paytm_white, "app_paytm", 0xFF00BAF2.toInt(), iconInset = 18, useInstalledIcon = true),
    PopularApp("com.google.android.apps.nbu.paisa.user", R.drawable.ic_app_google_pay_white, "app_google_pay", 0xFF4285F4.toInt(), iconInset = 18),
    PopularApp("org.telegram.messenger", R.drawable.ic_app_telegram_white, "app_telegram", 0xFF26A5E4.toInt()),
    PopularApp("com.pinterest", R.drawable.ic_app_pinterest_white, "app_pinterest", 0xFFE60023.toInt(), iconInset = 22),
    PopularApp("com.reddit.frontpage", R.drawable.ic_app_reddit_white, "app_reddit", 0xFFFF4500.toInt()),
    PopularApp("com.discord", R.drawable.ic_app_discord_white, "app_discord", 0xFF5865F2.toInt(), iconInset = 22),
    PopularApp("com.mcdonalds.app", R.drawable.ic_app_mcdonalds_white, "app_mcdonalds", 0xFFFFBC0D.toInt(), iconInset = 18),
    PopularApp("com.Dominos", R.drawable.ic_app_dominos_white, "app_dominos", 0xFF0078AE.toInt(), iconInset = 14),
    PopularApp("in.swiggy.android", R.drawable.ic_app_swiggy_white, "app_swiggy", 0xFFFC8019.toInt(), iconInset = 18),
    PopularApp("com.application.zomato", R.drawable.ic_app_zomato_white, "app_zomato", 0xFFE23744.toInt(), iconInset = 18),
    PopularApp("com.yum.kfc", R.drawable.ic_app_kfc_white, "app_kfc", 0xFFE4002B.toInt(), iconInset = 18),
    PopularApp("com.yahoo.mobile.client.android.mail", R.drawable.ic_app_yahoo_mail_white, "app_yahoo_mail", 0xFF6001D2.toInt(), iconInset = 14),
    PopularApp("ch.protonmail.android", R.drawable.ic_app_proton_mail_white, "app_proton_mail", 0xFF6D4AFF.toInt(), iconInset = 18),
    PopularApp("com.flipkart.android", R.drawable.ic_app_flipkart_white, "app_flipkart", 0xFF2874F0.toInt(), iconInset = 14),
    PopularApp("com.myntra.android", R.drawable.ic_app_myntra_white, "app_myntra", 0xFFFF3F6C.toInt(), iconInset = 14),
    PopularApp("com.meesho.supply", R.drawable.ic_app_meesho_white, "app_meesho", 0xFFF43397.toInt(), iconInset = 20),
    PopularApp("com.ebay.mobile", R.drawable.ic_app_ebay_white, "app_ebay", 0xFFE53238.toInt(), iconInset = 4),
)

/**
 * Keyed by package name and never cleared, so each tile is built once per process. Later edits to
 * an entry's inset or icon choice show only after a restart.
 */
private val appTileCache = mutableMapOf<String, Bitmap>()

/**
 * The circle takes the smaller of width and height less 2dp, capped at 68dp and raised to at least
 * 40dp, and the icon takes 62.5% of it. Example: a 100x60dp widget gives min(98, 58, 68) = 58dp
 * and a 36.25dp icon. A 30x30dp widget gives 28dp, which is raised to 40dp.
 */
@Composable
internal fun SingleAppContent(app: PopularApp) {
    val context = LocalContext.current
    val size = LocalSize.current
    // Fits the widget minus the 1dp padding on each side, clamped to 40..68dp.
    val iconSize = minOf(size.width - 2.dp, size.height - 2.dp, 68.dp).coerceAtLeast(40.dp)
    val tileSize = iconSize * 0.625f
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(1.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A corner radius of half the side turns the square background into a circle, and only
        // this circle runs quickAction(app.action) when tapped.
        Box(
            modifier = GlanceModifier
                .size(iconSize)
                .background(ImageProvider(R.drawable.wbg_app_shortcut_circle))
                .cornerRadius(iconSize / 2)
                .clickable(quickAction(app.action)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                provider = ImageProvider(appTileBitmap(context, app)),
                contentDescription = app.packageName,
                modifier = GlanceModifier.size(tileSize),
            )
        }
    }
}

/**
 * The lock is needed because getOrPut on a plain mutable map is not atomic. Without it, concurrent
 * renders could each build a tile for the same package.
 */
private fun appTileBitmap(context: Context, app: PopularApp): Bitmap = synchronized(appTileCache) {
    appTileCache.getOrPut(app.packageName) {
        // iconInset values are pixels in this square: inset 18 draws the icon from 18 to 126, a
        // 108-pixel square.
        val resolution = 144
        val bitmap = Bitmap.createBitmap(resolution, resolution, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        Paint(Paint.ANTI_ALIAS_FLAG)
        // getApplicationIcon throws when the package is missing, and runCatching turns that into
        // null so the bundled iconRes is used. mutate() keeps setBounds off state shared with
        // other users of that resource.
        val installedIcon = if (app.useInstalledIcon) {
            runCatching {
                context.packageManager.getApplicationIcon(app.packageName)
            }.getOrNull()
        } else {
            null
        }
        (installedIcon ?: ContextCompat.getDrawable(context, app.iconRes))?.mutate()
            ?.also { it.setBounds(app.iconInset, app.iconInset, resolution - app.iconInset, resolution - app.iconInset) }
            ?.draw(canvas)
        // Returned and cached even when no drawable was found and nothing was drawn.
        bitmap
    }
}
