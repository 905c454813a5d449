/*
 * Ties MusicPlayerController to this listener's lifetime: the service attaches itself when the
 * system connects it, and detaches on disconnection.
 */
package com.quarora.app.presentation.widgets.music

import android.service.notification.NotificationListenerService

class MusicNotificationListenerService : NotificationListenerService() {

    override fun onListenerConnected() {
        MusicPlayerController.attach(this)
    }

    override fun onListenerDisconnected() {
        MusicPlayerController.detach()
    }
}
