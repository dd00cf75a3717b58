/*
 * Handles a tap on a message notification. It resolves chat info from the intent, waits for the IM
 * session to become ready, then routes to the main screen with that chat info and finishes. The
 * session generation is captured before the wait; if it changes meanwhile, the tap counts as
 * expired. The pending readiness request is cancelled in onDestroy.
 */
package com.fentavik.common.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.utils.ToastUtil

class MessageNotificationActivity : Activity() {
    private var request: ImSessionManager.Request? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null means the intent no longer maps to a chat; the activity shows an expiry toast and
        // closes without waiting for the session.
        val info = OnlineMessageNotifications.chatForClick(intent)
        if (info == null) {
            ToastUtil.show("该消息提醒已失效")
            finish()
            return
        }

        // Captured before ensureReady so that a session switch during the wait can be detected in
        // the callback.
        val generation = ImSessionManager.captureSession()
        request = ImSessionManager.ensureReady(
            "notification_click"
        ) { ready, status ->
            if (isFinishing || isDestroyed) return@ensureReady
            // A ready but different session shows the expiry toast; a session that isn't ready
            // shows a message derived from status.
            if (!ready || !ImSessionManager.isSessionCurrent(generation)) {
                ToastUtil.show(if (ready) "该消息提醒已失效" else ImSessionManager.errorMessage(status))
                finish()
                return@ensureReady
            }

            // CLEAR_TOP together with SINGLE_TOP lets an existing MainActivity receive chatInfo
            // instead of stacking a new instance.
            ARouter.getInstance()
                .build("/app/MainActivity")
                .withFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                .withSerializable("chatInfo", info)
                .navigation(this, object : NavigationCallback {
                    override fun onFound(postcard: Postcard) = Unit

                    // Every outcome except onFound finishes this activity, so it never lingers
                    // after routing.
                    override fun onLost(postcard: Postcard) {
                        finish()
                    }

                    override fun onArrival(postcard: Postcard) {
                        finish()
                    }

                    override fun onInterrupt(postcard: Postcard) {
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        // The callback also checks isFinishing and isDestroyed, so a result that still arrives
        // after this point is ignored.
        request?.cancel()
        super.onDestroy()
    }
}
