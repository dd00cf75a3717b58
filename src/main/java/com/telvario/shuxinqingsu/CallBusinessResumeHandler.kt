package com.telvario.shuxinqingsu

import android.app.Activity
import com.fentavik.common.call.CallBusinessResumeBridge
import com.fentavik.message.ui.call.CallSessionController

/**
 * Every page that resumes tells the call session: a page over the call page means the call goes
 * on minimised.
 */
class CallBusinessResumeHandler(
    private val controller: CallSessionController
) : CallBusinessResumeBridge.Handler {
    override fun onResumed(activity: Activity) {
        controller.onBusinessActivityResumed(activity)
    }
}
