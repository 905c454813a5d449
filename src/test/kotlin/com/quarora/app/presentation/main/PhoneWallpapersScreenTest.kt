/*
 * Runs MainActivity on the Wallpapers tab against a local HTTP server that serves a temporary
 * folder of generated PNGs, and drives the Compose screen through its semantics nodes. setUp
 * writes three images into two category folders and starts the server. It points the repository's
 * list and image hosts at that server through system properties before the activity is built, and
 * tearDown stops the server and clears the properties. A WallpaperManager shadow records each
 * bitmap by flag in a shared map, so a test can read which screens an apply reached. Listing and
 * loading cross real sockets and threads, so waitFor alternates layout frames with real sleeps.
 */
package com.quarora.app.presentation.main

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.quarora.app.data.wallpaper.GoogleDriveWallpaperRepository
import com.quarora.app.stubs.WallpaperStandInServer
import com.quarora.app.tools.Host
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** The Wallpapers tab as MainActivity shows it, listing from the wallpaper stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp", shadows = [PhoneWallpapersScreenTest.WallpaperService::class])
class PhoneWallpapersScreenTest {

    /**
     * The wallpaper service: what WallpaperManager was given for the home (FLAG_SYSTEM) and lock
     * screens. Robolectric's own ShadowWallpaperManager needs an SDK 36 class and fails on SDK 35.
     */
    @Implements(WallpaperManager::class)
    class WallpaperService {
        @Implementation
        fun setBitmap(bitmap: Bitmap, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
            // which is a bit mask. FLAG_SYSTEM and FLAG_LOCK together store the same bitmap under
            // both keys. A home-only apply therefore leaves the FLAG_LOCK entry absent.
            if (which and WallpaperManager.FLAG_SYSTEM != 0) set[WallpaperManager.FLAG_SYSTEM] = bitmap
            if (which and WallpaperManager.FLAG_LOCK != 0) set[WallpaperManager.FLAG_LOCK] = bitmap
            // The 1 is what WallpaperManager.setBitmap returns to the app's caller.
            return 1
        }

        companion object {
            /**
             * Keys are the flag values, and a later set for the same flag replaces the earlier
             * bitmap. The map lives in a companion, so it outlasts each test instance and setUp
             * has to clear it.
             */
            val set = java.util.concurrent.ConcurrentHashMap<Int, Bitmap>()
        }
    }


    @get:Rule val tmp = TemporaryFolder()
    private val app = Host.start()
    private fun wallpaper(which: Int) = WallpaperService.set[which]

    /** The apply's toast: its coroutine is back on the main thread, after the wallpaper was set. */
    private fun applied() = ShadowToast.getTextOfLatestToast() == "Wallpaper applied"
    private lateinit var server: HttpServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Clearing first keeps a bitmap set by an earlier test from satisfying this test's
        // assertions.
        WallpaperService.set.clear()
        val root = tmp.newFolder("drive")
        png(File(root, "Nature/forest.png"), 0x2E7D32)
        png(File(root, "Nature/lake.png"), 0x1565C0)
        png(File(root, "City/night.png"), 0x212121)
        // Port 0 lets the server take any free port, and the real port is read back from its
        // address on the next line.
        server = WallpaperStandInServer.start(0, root)
        val host = "http://127.0.0.1:${server.address.port}"
        System.setProperty(GoogleDriveWallpaperRepository.LIST_HOST_PROPERTY, host)
        // One host serves both the listing and the image requests.
        System.setProperty(GoogleDriveWallpaperRepository.IMAGE_HOST_PROPERTY, host)
        // Opened on the Wallpapers tab, as the bottom bar's Wallpapers item leaves it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        activity = controller.get()
        // currentScreen is set between create and start, so the first frame after resume already
        // shows the Wallpapers tab.
        activity.currentScreen = AppScreen.PhoneWallpapers
        controller.start().resume().visible()
        settle()
    }

    @After
    fun tearDown() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        server.stop(0)
        System.clearProperty(GoogleDriveWallpaperRepository.LIST_HOST_PROPERTY)
        System.clearProperty(GoogleDriveWallpaperRepository.IMAGE_HOST_PROPERTY)
    }

    @Test
    fun theTabListsByCategoryAndACardsPreviewSetsItOnHomeAndLock() {
        // Labels are the folder names and the file names without their extension.
        waitFor { texts().containsAll(listOf("City", "Nature", "forest", "lake", "night")) }
        // The first wallpaper of each category is the free one.
        assertEquals(2, texts().count { it == "FREE" })
        // Three images in two categories give two FREE badges (forest, night) and one PRO badge
        // (lake).
        assertEquals(1, texts().count { it == "PRO" })
        click(nodes().first { text(it) == "City" })
        // Choosing City filters the grid, so night stays and Nature's lake disappears.
        assertTrue("night" in texts() && "lake" !in texts())

        click(nodes().first { text(it) == "night" })
        waitFor { "Set wallpaper" in texts() }
        // The bottom bar is hidden while previewing.
        assertTrue("Favorites" !in texts())
        // Set wallpaper opens a choice of target, and Apply then sets the wallpaper on the chosen
        // screens.
        click(nodes().first { text(it) == "Set wallpaper" })
        click(nodes().first { text(it) == "Home and lock screens" })
        click(nodes().first { text(it) == "Apply" })
        // The toast shows only after setBitmap has run, so the map is filled by the time the
        // assertions read it.
        waitFor { applied() }
        assertNotNull(wallpaper(WallpaperManager.FLAG_LOCK))
        // Home and lock screens must reach both flags.
        assertNotNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun aGalleryImageIsKeptInTheCacheAndSetOnTheHomeScreen() {
        // A solid-colour PNG outside the server's folder, so it can only arrive through the
        // gallery path.
        val picked = File(tmp.root, "photo.png").also { png(it, 0xE040FB) }
        pick(picked)
        waitFor { "Custom Wallpaper" in texts() && "Set wallpaper" in texts() }
        // Exactly one file in cacheDir/custom_wallpapers: the picked image, kept there.
        assertEquals(1, File(app.cacheDir, "custom_wallpapers").listFiles()?.size)
        click(nodes().first { text(it) == "Set wallpaper" })
        click(nodes().first { text(it) == "Home screen" })
        click(nodes().first { text(it) == "Apply" })
        waitFor { applied() }
        assertNotNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        // Home screen passes FLAG_SYSTEM alone, so no lock bitmap is recorded.
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun anUnreadableGalleryImageShowsTheGalleryError() {
        // A text file that cannot decode as an image.
        pick(tmp.newFile("notes.txt").apply { writeText("not an image") })
        waitFor { ShadowToast.getTextOfLatestToast() == "Failed to load image from gallery" }
        // A failed load opens no preview.
        assertTrue("Set wallpaper" !in texts())
    }

    /**
     * Clicking the gallery button makes the activity start a picker for a result. The test then
     * answers that exact request with RESULT_OK and a file Uri, as a picker would.
     */
    private fun pick(file: File) {
        click(nodes().first { text(it) == "+  Add from gallery" })
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    private fun png(file: File, rgb: Int) {
        // Creates the category folder (Nature, City) the file sits in.
        file.parentFile.mkdirs()
        // A 90 × 160 image filled with one colour.
        val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 90) for (y in 0 until 160) image.setRGB(x, y, rgb)
        ImageIO.write(image, "png", file)
    }

    /** Listing, images and the wallpaper go through real sockets and threads, so real time has to pass too. */
    private fun waitFor(ready: () -> Boolean) {
        // 150 tries, each a frame plus a 30 ms sleep, allow about 4.5 s of real time. On timeout
        // the error lists the texts currently on screen.
        repeat(150) {
            frame()
            if (ready()) return
            Thread.sleep(30)
        }
        throw AssertionError("screen shows ${texts()}")
    }

    /**
     * 20 frames, which is 2 s of looper time.
     */
    private fun settle() = repeat(20) { frame() }

    /** A frame as a device draws it: Robolectric lays the screen out again only when asked. */
    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // measureAndLayoutForTest on each Compose root applies pending layout and semantics, so
        // nodes() sees what the last recomposition produced.
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Unmerged nodes keep each Text on its own node, so a label matches exactly rather than merged
     * with its siblings.
     */
    private fun nodes(): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun texts() = nodes().mapNotNull { text(it) }

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Climbs from the labelled node to the nearest ancestor with OnClick. If none has one, n
        // ends null and the !! throws.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Settling after each click lets the next lookup see the new screen.
        settle()
    }
}
