package com.fentavik.message.ui.call

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.fentavik.common.call.FreeCallParameters
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.viewModel.CommonViewModel

/*
 * The eligibility check of an incoming invitation, part of CallSessionController. Each
 * invitation has its own view model, kept until its session ends, which the ringing page observes.
 */

/**
 * Calls are free in this edition, so the dial result is made locally; it arrives on the
 * invitation's own view model.
 */
@Suppress("UNUSED_PARAMETER")
fun CallSessionController.requestIncomingEligibility(
    activity: Activity,
    inviteId: String,
    userId: Int,
    callType: Int
) {
    if (!canHandleIncomingAction(activity, inviteId)) return
    val viewModel = eligibilityViewModel(inviteId)
    eligibilityPending.add(inviteId)
    viewModel.launch(true) {
        viewModel.executeResp({ FreeCallParameters.response() }, viewModel.aVDialC2CData2)
    }
}

fun CallSessionController.incomingEligibilityViewModel(inviteId: String): CommonViewModel? =
    if (hasIncoming(inviteId)) eligibilityViewModel(inviteId) else null

/**
 * True once for each requested check, and only for its final result: a value replayed to a
 * recreated page, or a loading state, drives no accept.
 */
@Suppress("UNUSED_PARAMETER")
fun CallSessionController.consumeIncomingEligibilityResult(
    activity: Activity,
    inviteId: String,
    response: BaseResp<*>
): Boolean {
    if (response.dataState == DataState.STATE_LOADING) return false
    if (!isIncomingStage(inviteId, CallSessionController.IncomingStage.ELIGIBILITY_CHECKING)) return false
    return eligibilityPending.remove(inviteId)
}

private fun CallSessionController.eligibilityViewModel(inviteId: String): CommonViewModel =
    ViewModelProvider(eligibilityStore, ViewModelProvider.NewInstanceFactory())[inviteId, CommonViewModel::class.java]
