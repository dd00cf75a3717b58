/*
 * Prepares an outgoing call for a dial ticket: it awaits a blacklist check, fetches free-call
 * parameters, and stops whenever the coordinator says the ticket can no longer continue. A usable
 * response gets the ticket attached and sets the shared delivered flag before the response is
 * published to aVDialC2CData.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallDialRequestGate
import com.fentavik.common.call.FreeCallParameters
import com.fentavik.common.network.BusinessResponseErrorHandler
import com.fentavik.common.utils.ToastUtil
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal class OutgoingCallPreparer(
    private val ticket: CallDialRequestGate.Ticket,
    private val requestLoginToken: String,
    private val delivered: Ref.BooleanRef,
    private val viewModel: CommonViewModel
) {
    suspend operator fun invoke() {
        val blacklistStatus = suspendCancellableCoroutine<Int> { continuation ->
            BlacklistInteractionChecker.checkSelfBlockedBeforeSensitiveAction(ticket.targetUserId.toString(), BlacklistCheckCallback(continuation))
        }

        // Re-check before showing blacklist feedback.
        if (!CallDialRequestCoordinator.canContinue(ticket)) {
            return
        }

        // Status 0 lets the call proceed; 1 means the user blocked the target, and any other value
        // asks them to retry later.
        if (blacklistStatus != 0) {
            ToastUtil.show("发起通话失败，您已将对方拉黑".takeIf { blacklistStatus == 1 } ?: "拉黑状态校验失败，请稍后重试")
            return
        }

        val resp = FreeCallParameters.response()
        // A true result means the error was already handled, so nothing is published.
        if (BusinessResponseErrorHandler.handle(resp.code, resp.msg, ticket.selfUserId, requestLoginToken)) {
            return
        }

        // A response for a superseded dial request must not be delivered.
        if (!CallDialRequestCoordinator.canContinue(ticket)) {
            return
        }

        val dialBean = resp.result
        // The bean gets the ticket only when status is 1 and the coordinator marks the ticket
        // ready.
        if (resp.isSuccess && dialBean != null && dialBean.status == 1 && CallDialRequestCoordinator.ready(ticket)) {
            dialBean.dialRequest = ticket
            delivered.element = true
        }
        // Published even when the delivery conditions above failed.
        viewModel.executeResp(ResolvedDialResponse(resp)::invoke, viewModel.aVDialC2CData)
    }
}
