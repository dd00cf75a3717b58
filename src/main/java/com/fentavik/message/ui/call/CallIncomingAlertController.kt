package com.fentavik.message.ui.call

import com.fentavik.common.utils.ShockUtil

/** The alert of a ringing incoming call; it stops once the call is answered, refused or gone. */
object CallIncomingAlertController {
    fun stop(inviteId: String) {
        if (inviteId.isNotBlank()) ShockUtil.VibrateCancle()
    }
}
