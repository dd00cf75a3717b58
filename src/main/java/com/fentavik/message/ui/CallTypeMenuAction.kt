/*
 * Turns a call-type menu pick into a one-to-one call request. The pick is dropped if the dial
 * epoch captured at construction is no longer current or the chat has since switched to another
 * user.
 */
package com.fentavik.message.ui

import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.call.CallDialRequestCoordinator

class CallTypeMenuAction(private val callEntryEpoch: Long,
                         private val activity: ChatActivity, private val callEntryTarget: String) :
    ((DialogMenuBean) -> Unit) {
    override fun invoke(it: DialogMenuBean) {
        if (!CallDialRequestCoordinator.isEpochCurrent(callEntryEpoch)) {
            return
        }
        if (activity.mChatInfo.id != callEntryTarget) {
            return
        }
        activity.callType = it.clickType
        // callEntryTarget must parse as an Int, and toInt throws otherwise.
        activity.mCommonViewModel.requestAVDialC2C(callEntryTarget.toInt(),activity.callType)
    }
}
