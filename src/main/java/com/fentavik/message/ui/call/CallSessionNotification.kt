package com.fentavik.message.ui.call

import android.app.NotificationManager
import android.content.Context

/** The call session's notifications: the incoming-call one goes once the call page takes over. */
object CallSessionNotification {
    const val INCOMING_ID = 0x0CA11

    fun cancelIncoming(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(INCOMING_ID)
    }
}
