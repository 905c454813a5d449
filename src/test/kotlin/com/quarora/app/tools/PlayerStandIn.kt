package com.quarora.app.tools

import android.content.Context
import android.media.MediaMetadata
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Process
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * Stand-in for another app's player: its media session, active with one track, as the system's
 * session manager lists it. The session hands each transport command to [onCommand] and follows
 * play and pause, telling its controllers.
 */
internal class PlayerStandIn(context: Context, title: String, artist: String, playing: Boolean, onCommand: (String) -> Unit) {

    lateinit var controller: MediaController
        private set

    init {
        val binder = Binder()
        val session = Proxy.newProxyInstance(ISessionController::class.java.classLoader, arrayOf(ISessionController::class.java)) { proxy, method, args ->
            when (method.name) {
                "asBinder" -> binder
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "session $title"
                else -> {
                    if (method.name in setOf("play", "pause", "stop", "next", "previous")) {
                        onCommand(method.name)
                        if (method.name == "play" || method.name == "pause") shadowOf(controller).executeOnPlaybackStateChanged(state(method.name == "play"))
                    }
                    when (method.returnType) {
                        java.lang.Boolean.TYPE -> false
                        Integer.TYPE -> 0
                        java.lang.Long.TYPE -> 0L
                        else -> null
                    }
                }
            }
        } as ISessionController
        controller = MediaController(context, MediaSession.Token(Process.myUid(), session))
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build()
        )
        shadowOf(controller).setPlaybackState(state(playing))
        shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)
    }

    private fun state(playing: Boolean) =
        PlaybackState.Builder().setState(if (playing) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED, 0L, 1f).build()
}
