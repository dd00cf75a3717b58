/*
 * Decides asynchronously whether an incoming call invitation may go ahead. `dispatch` records the
 * login identity and the call singleton, then runs a coroutine on the main-thread scope. The
 * coroutine checks that the invitation is still the live incoming call, fetches the room's order
 * info within a short timeout and validates it through `CallIncomingRoomPolicy`. It then either
 * rejects the invite or attaches room info and runs `allowed`. The `SupervisorJob` keeps one
 * failed launch from cancelling the scope for later invitations.
 */
package com.fentavik.common.call

import android.content.Context
import com.fentavik.common.api.CommonApi
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.fentavik.common.support.loginInfo
import com.tencent.liteav.model.TRTCAVCallImpl
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object FreeIncomingCallFilter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun dispatch(
        context: Context,
        invitation: AVCallBean,
        allowed: Runnable
    ) {
        val call = TRTCAVCallImpl.sharedInstance(context.applicationContext)
        // Capture the login identity so a result arriving after a logout or account switch is dropped.
        val selfId = loginInfo.userId
        val token = loginInfo.token
        val peerId = invitation.getUserModel().userId.orEmpty()
        // A `selfId` of zero or less makes this false, so nothing proceeds while logged out. It
        // also requires that the same invite id, room and peer still be the active incoming call.
        fun isCurrent() = selfId > 0 && loginInfo.userId == selfId
                && loginInfo.token == token &&
                call.isCurrentIncomingCall(
                    invitation.getInviteId(),
                    invitation.getRoomID(),
                    peerId
                )
        scope.launch {
            if (!isCurrent()) return@launch
            // Room lookup is advisory: a failure or timeout leaves the room unknown, and only an
            // explicitly disabled room rejects the call.
            val room = try {
                // The floor of 1 keeps the timeout positive. With 1200 ms remaining the limit is
                // 1200 ms, with 10000 ms it is capped at 3000 ms, and with 0 or negative it is 1
                // ms, so the lookup yields null almost at once.
                val remaining = call.getIncomingInviteRemainingMillis(invitation.getInviteId())
                    .coerceAtLeast(1)
                withTimeoutOrNull(minOf(3_000L, remaining)) {
                    val response = RetrofitManager.getService(CommonApi::class.java)
                        .getAvOrderInfo(invitation.getRoomID())
                    if (response.isSuccess()) response.getResult() else null
                }
            } catch (error: CancellationException) {
                // Rethrowing keeps scope cancellation from being swallowed as an ordinary lookup
                // failure.
                throw error
            } catch (error: Exception) {
                null
            }
            // This is checked again because the network wait may have spanned a logout, an account
            // switch or the end of the call.
            if (!isCurrent()) return@launch
            val validatedRoomType = room?.let {
                CallIncomingRoomPolicy.validatedRoomType(
                    selfUserId = selfId,
                    peerUserId = peerId,
                    roomId = invitation.getRoomID(),
                    callType = invitation.getCallType(),
                    status = it.status,
                    rawRoomType = it.roomType,
                    responseRoomId = it.roomId,
                    createUserId = it.createUserId,
                    destUserId = it.destUserId
                )
            }
            if (FreePackageFeaturePolicy.isDisabledCallRoom(validatedRoomType)) {
                call.reject(invitation.getInviteId())
                return@launch
            }
            // Room info is attached only when validation produced a type, so a response that
            // failed validation leaves the invitation with null instead.
            invitation.setRoomInfo(if (validatedRoomType == null) null else room)
            allowed.run()
        }
    }
}
