package com.fentavik.common.im

object ImPushPolicy {
    /**
     * The IM credentials cached at login belong to the SDKAPPID stored with them; nothing stored
     * (0, a login from before the id was kept) or another id means the chat service changed.
     */
    fun acceptsCachedApp(cachedAppId: Int, currentAppId: Int) = cachedAppId != 0 && cachedAppId == currentAppId
}
