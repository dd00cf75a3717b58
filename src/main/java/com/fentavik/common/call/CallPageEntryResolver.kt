/*
 * Decides whether a call page may open, and in which mode, from the launching Intent, a saved call
 * ID, the runtime call snapshot and several policy gates. `resolve` runs its checks in a fixed
 * order and stops at the first one that fails. Quick-match and disabled-room entries are turned
 * away first. Next come the peer and call-ID checks. A non-blank call ID can only restore the
 * matching live call. A blank ID can only start a fresh outgoing dial that passes the start,
 * busy-call and dial-request checks. Each outcome is an `Entry`, where rejection 0 means the page
 * may proceed.
 */
package com.fentavik.common.call

import android.content.Intent
import com.fentavik.common.support.Constants
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.isForceUpdatePriorityActive
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall

object CallPageEntryResolver {

    fun currentSelfModel(): UserModel {
        // 仅当缓存的 UserModel 属于当前登录用户时才复用，否则用登录信息构造。
        val login = loginInfo
        val profile = ProfileManager.getInstance().userModel
        if (profile?.userId == login.userId.toString()) return profile
        return UserModel().apply {
            userId = login.userId.toString()
            userName = login.nickName
            userAvatar = login.headPortrait
        }
    }

    fun resolve(
        intent: Intent?,
        savedCallId: String,
        recreatedFromSavedInstanceState: Boolean,
        expectedMediaType: Int,
        call: ITRTCAVCall
    ): Entry {
        // A missing `callType` extra defaults to 1, so only an explicit 2 counts as outgoing, and
        // a null Intent gives null == 2, which is false.
        val isOutgoingIntent = intent?.getIntExtra("callType", 1) == 2
        val isQuickMatch = intent?.getBooleanExtra("avCallMatching", false) == true
        // 速配入口及被禁用的通话房间类型直接拒绝。
        if (isQuickMatch || FreePackageFeaturePolicy.isDisabledCallRoom(
                intent?.getIntExtra("CALL_ROOM_TYPE", 0)
            )
        ) {
            return Entry(callId = "", restoring = false, rejection = 5)
        }
        val isAfterCall = intent?.getBooleanExtra("avCallAfterCall", false) == true

        val peerExtraKey = when {
            isQuickMatch -> "callQuickMatingUserBean"
            isOutgoingIntent -> "user_model"
            else -> "beingcall_user_model"
        }
        // A missing extra, or one that is not a `UserModel`, yields an empty peer ID, which is
        // later turned away with rejection 4.
        val peerUserId = (
            intent?.getSerializableExtra(peerExtraKey) as? UserModel
                ?: if (isQuickMatch) intent?.getSerializableExtra("user_model") as? UserModel else null
            )?.userId.orEmpty()
        // 依次取 Intent 中的通话 ID、保存的通话 ID，最后回退到当前通话 ID。
        val explicitCallId = intent?.getStringExtra("CallInviteId").orEmpty()
        // For example, with no `CallInviteId` and no saved ID, a fresh outgoing dial gets "" and
        // takes the new-dial path, while an incoming or after-call entry falls back to the call's
        // own ID.
        val callId = explicitCallId.ifBlank {
            savedCallId.ifBlank { if (isOutgoingIntent && !isAfterCall) "" else call.callId.orEmpty() }
        }
        // This runs before the peer check, so a page recreated after its call ended is refused
        // even when the peer extra is present.
        if (recreatedFromSavedInstanceState && !CallRuntimeState.snapshot().active) {
            return Entry(callId = callId, restoring = false, rejection = 5)
        }
        if (peerUserId.isBlank()) {
            return Entry(callId = callId, restoring = false, rejection = 4)
        }
        // Restoring requires a non-blank ID that the call object confirms matches the room ID (0
        // when absent), peer, media type and direction.
        val isRestoringExistingCall = callId.isNotBlank() && call.isCurrentCallForUi(
            callId,
            intent?.getIntExtra("CallRoomID", 0) ?: 0,
            peerUserId,
            expectedMediaType,
            isOutgoingIntent
        )
        // 青少年模式或强制更新状态下，由策略决定是否拦截。
        if (CallPageEntryPolicy.shouldBlockOutgoing(
                isOutgoingIntent,
                Constants.isTeenOn(),
                isForceUpdatePriorityActive(),
                isRestoringExistingCall
            )
        ) {
            return Entry(callId = callId, restoring = false, rejection = 5)
        }
        // With a known call ID, the page can only restore that call. A mismatch gives rejection 1
        // when an incoming call is pending, otherwise 5.
        if (callId.isNotBlank()) {
            if (!isRestoringExistingCall) {
                return Entry(
                    callId = callId,
                    restoring = false,
                    rejection = if (call.hasPendingIncomingCall()) {
                        1
                    } else {
                        5
                    }
                )
            }
            // Even a matching call is restored only if the media gate agrees to interrupt other
            // media.
            return if (CallMediaGate.interruptForCall()) {
                Entry(callId = callId, restoring = true)
            } else {
                Entry(callId = callId, restoring = false, rejection = 5)
            }
        }
        // Only a blank call ID reaches this point, and only a fresh outgoing dial that is not an
        // after-call entry continues.
        if (!isOutgoingIntent || isAfterCall) {
            return Entry(callId = "", restoring = false, rejection = 5)
        }
        val startResult = call.outgoingCallStartResult
        // A non-zero start result is passed through unchanged as the rejection code.
        if (startResult != 0) {
            return Entry(callId = "", restoring = false, rejection = startResult)
        }
        // 已有活跃通话时，仅允许同一速配外呼（尚未分配通话 ID）进入。
        val currentCall = CallRuntimeState.snapshot()
        val canJoinQuickMatch = isQuickMatch &&
            currentCall.active &&
            currentCall.callId.isBlank() &&
            currentCall.remoteUserId == peerUserId &&
            currentCall.mediaType == expectedMediaType &&
            currentCall.isOutgoing == isOutgoingIntent
        // Any active call blocks a new dial with rejection 2 unless `canJoinQuickMatch` holds.
        if (currentCall.active && !canJoinQuickMatch) {
            return Entry(callId = "", restoring = false, rejection = 2)
        }
        val dialRequestId = intent?.getStringExtra("CallDialRequestId").orEmpty()
        // The dial request is validated only when the Intent carries its ID, and a request without
        // one skips this check.
        if (dialRequestId.isNotBlank() &&
            !CallDialRequestCoordinator.validatePageEntry(dialRequestId, peerUserId, expectedMediaType)
        ) {
            return Entry(callId = "", restoring = false, rejection = 5)
        }
        // The media interruption is requested last, so it happens only when every earlier check
        // has passed.
        if (!CallMediaGate.interruptForCall()) {
            return Entry(callId = "", restoring = false, rejection = 5)
        }
        return Entry(callId = "", restoring = false)
    }

    /**
     * Holds the outcome: `restoring` is true only on the existing-call path, and `rejection` stays
     * 0 only for an accepted entry.
     */
    data class Entry(
        val callId: String,
        val restoring: Boolean,
        val rejection: Int = 0
    )
}
