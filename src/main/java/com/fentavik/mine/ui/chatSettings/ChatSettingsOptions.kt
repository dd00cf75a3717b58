/*
 * Works out which chat settings options to offer from the logged-in user's sex value. Both flags
 * are true only when that value resolves to 2, and hasAny reports whether either flag is on.
 */
package com.fentavik.mine.ui.chatSettings

import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo

data class ChatSettingsOptions(
    val greetings: Boolean,
    val invisibleOnlineUsers: Boolean,
) {
    val hasAny: Boolean get() = greetings || invisibleOnlineUsers

    companion object {
        fun current(): ChatSettingsOptions {
            val uid = loginInfo.userId
            // Prefer the profile's sex when it belongs to the logged-in user and is valid (1 or 2).
            val sex: Int = if (uid > 0) {
                when {
                    myInfo.userId == loginInfo.userId -> myInfo.sex.takeIf { it in 1..2 } ?: loginInfo.sex
                    else -> loginInfo.sex
                }
            } else {
                // When no user is logged in (userId 0 or below), the value resolves to 0, so both
                // options are false.
                0
            }
            return ChatSettingsOptions(
                greetings = sex == 2,
                invisibleOnlineUsers = sex == 2,
            )
        }
    }
}
