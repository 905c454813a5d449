/*
 * Connects the platform media sessions to the music widgets, using notification-listener access.
 * Once access exists, initialize and attach start watching active sessions, and follow keeps a
 * callback on one chosen session. Every session, track or playback change bumps a snapshot counter
 * and asks every listed widget class to redraw. Widgets pull a MusicState through current. The
 * transport buttons act on the session activeController picks fresh on each call, which can differ
 * from the followed one.
 */
package com.quarora.app.presentation.widgets.music

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.service.notification.NotificationListenerService
import androidx.compose.runtime.mutableIntStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Follows the media sessions that the notification listener may see (other apps' players), gives
 * the widgets a snapshot of the active one and sends the transport buttons to it. Any change of
 * the followed session, its track or its state redraws the placed music widgets.
 */
object MusicPlayerController {

    /**
     * This is the application context used for redraws; until initialize or attach sets it,
     * onPlayerChanged only bumps the counter.
     */
    private var appContext: Context? = null
    private var listener: NotificationListenerService? = null
    private var followed: MediaController? = null
    /**
     * Prevents registering sessionsListener twice; detach clears it so that a reconnect registers
     * again.
     */
    private var sessionsWatched = false

    /** Bumped on every player change; current() reads it, so a running composition recomposes. */
    private val changes = mutableIntStateOf(0)

    /**
     * Registered only on the followed controller. A destroyed session follows an empty list, which
     * unregisters the callback, clears followed and redraws.
     */
    private val sessionCallback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) = onPlayerChanged()
        override fun onMetadataChanged(metadata: MediaMetadata?) = onPlayerChanged()
        override fun onSessionDestroyed() {
            follow(emptyList())
        }
    }

    private val sessionsListener = MediaSessionManager.OnActiveSessionsChangedListener { controllers ->
        follow(controllers.orEmpty())
    }

    /** Called by the Application; starts following the sessions when access is already granted. */
    fun initialize(context: Context) {
        appContext = context.applicationContext
        watchSessions(context)
    }

    /** Called by the listener service once the system has connected it. */
    fun attach(service: NotificationListenerService) {
        listener = service
        if (appContext == null) appContext = service.applicationContext
        watchSessions(service)
        onPlayerChanged()
    }

    fun detach() {
        listener = null
        // Removal can throw without access; runCatching lets detach go on to clear the flag and
        // the followed session.
        appContext?.let { runCatching { sessionManager(it)?.removeOnActiveSessionsChangedListener(sessionsListener) } }
        sessionsWatched = false
        follow(emptyList())
    }

    /** The player as the widgets show it; read inside composition, so it must not suspend. */
    fun current(context: Context): MusicState {
        // Read only to subscribe, so the composition recomposes whenever onPlayerChanged
        // increments the counter.
        changes.intValue
        if (!hasAccess(context)) {
            return MusicState(hasAccess = false, title = "Allow notification access", artist = "Tap to open settings")
        }
        // With access but no active session, the state sets only hasAccess = true and leaves the
        // other fields at MusicState's defaults.
        val controller = activeController(context) ?: return MusicState(hasAccess = true)
        val metadata = controller.metadata
        val playback = controller.playbackState
        // Fallbacks: a missing title becomes "Unknown title", the artist falls back to the album
        // artist and then to empty, the art falls back to the generic art key, and a missing
        // playback state gives position 0.
        return MusicState(
            hasAccess = true,
            hasSession = true,
            isPlaying = playback?.state == PlaybackState.STATE_PLAYING,
            title = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE) ?: "Unknown title",
            artist = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST)
                ?: metadata?.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST).orEmpty(),
            albumArt = metadata?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                ?: metadata?.getBitmap(MediaMetadata.METADATA_KEY_ART),
            positionMs = playback?.position ?: 0L,
            durationMs = metadata?.getLong(MediaMetadata.METADATA_KEY_DURATION) ?: 0L,
        )
    }

    fun playPause(context: Context) {
        val controller = activeController(context) ?: return
        if (controller.playbackState?.state == PlaybackState.STATE_PLAYING) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
        onPlayerChanged()
    }

    fun next(context: Context) {
        // skipToNext returns Unit, so the elvis only returns when there is no controller, and then
        // nothing redraws.
        activeController(context)?.transportControls?.skipToNext() ?: return
        onPlayerChanged()
    }

    fun previous(context: Context) {
        activeController(context)?.transportControls?.skipToPrevious() ?: return
        onPlayerChanged()
    }

    fun openNotificationAccessSettings(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun hasAccess(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 the exact listener component is checked; on earlier versions any enabled
            // listener in this package counts.
            context.getSystemService(NotificationManager::class.java)?.isNotificationListenerAccessGranted(listenerComponent(context)) == true
        } else {
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        }

    private fun listenerComponent(context: Context) =
        ComponentName(context, MusicNotificationListenerService::class.java)

    private fun sessionManager(context: Context): MediaSessionManager? =
        context.getSystemService(MediaSessionManager::class.java)

    private fun watchSessions(context: Context) {
        // Returns early when already watching or without access, so repeated initialize or attach
        // calls add no second listener.
        if (sessionsWatched || !hasAccess(context)) return
        val manager = sessionManager(context) ?: return
        // Without access the system throws a SecurityException; the widgets then show the grant
        // state and this is tried again when the listener connects.
        runCatching {
            manager.addOnActiveSessionsChangedListener(sessionsListener, listenerComponent(context), Handler(Looper.getMainLooper()))
            sessionsWatched = true
            follow(manager.getActiveSessions(listenerComponent(context)))
        }
    }

    /** The playing session if any, else the first active one. */
    private fun activeController(context: Context): MediaController? {
        if (!hasAccess(context)) return null
        // Queries the sessions anew on every call rather than using followed; a failing query
        // counts as no sessions.
        val sessions = runCatching { sessionManager(context)?.getActiveSessions(listenerComponent(context)) }
            .getOrNull().orEmpty()
        // For example, [paused A, playing B] gives B, and [paused A, stopped C] gives A.
        return sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: sessions.firstOrNull()
    }

    private fun follow(controllers: List<MediaController>) {
        val pick = controllers.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: controllers.firstOrNull()
        // The callback moves only when the session token changes, so re-picking the same session
        // keeps its registration; the redraw happens either way.
        if (pick?.sessionToken != followed?.sessionToken) {
            runCatching { followed?.unregisterCallback(sessionCallback) }
            followed = pick
            runCatching { pick?.registerCallback(sessionCallback, Handler(Looper.getMainLooper())) }
        }
        onPlayerChanged()
    }

    private fun onPlayerChanged() {
        // Incremented before the context check, so running compositions recompose even with no app
        // context.
        changes.intValue++
        val context = appContext ?: return
        MainScope().launch {
            // Each widget class updates on its own, so a failure in one does not stop the others.
            musicWidgets().forEach { widget -> runCatching { widget.updateAll(context) } }
        }
    }

    /**
     * Only the classes listed here redraw on player changes; the list and its instances are
     * rebuilt on every call.
     */
    private fun musicWidgets(): List<GlanceAppWidget> = listOf(
        Music1Widget(), Music2Widget(), Music4Widget(), Music5Widget(), Music6Widget(), Music7Widget(),
        Music8Widget(), Music9Widget(), Music10Widget(), Music11Widget(), Music12Widget(), Music13Widget(),
        Music14Widget(), Music15Widget(), Music16Widget(), Music18Widget(), Music19Widget(), Music21Widget(),
        VinylFocusWidget(), AlbumOrbitWidget(), LiveWaveWidget(), MiniPlayerWidget(),
        MusicTransparent1Widget(), MusicTransparent2Widget(), MusicTransparent3Widget(), MusicTransparent4Widget(),
        MusicTransparent5Widget(), MusicTransparent6Widget(), MusicTransparent7Widget(), MusicTransparent8Widget(),
        MusicFrosted1Widget(), MusicFrosted2Widget(), MusicFrosted3Widget(), MusicFrosted4Widget(),
        MusicFrosted5Widget(), MusicFrosted6Widget(), MusicFrosted7Widget(),
    )
}
