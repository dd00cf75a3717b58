package com.telvario.shuxinqingsu

import android.app.Activity
import com.fentavik.common.call.CallMandatoryUiBridge
import com.fentavik.message.ui.call.CallSessionController

/**
 * A page that must be seen (a forced update, a re-login) is not left behind the call page: the
 * call steps aside into the floating window.
 */
class CallMandatoryHandler(
    private val controller: CallSessionController
) : CallMandatoryUiBridge.Handler {
    override fun beforeMandatoryUi(activity: Activity) {
        controller.yieldToMandatoryUi()
    }
}
