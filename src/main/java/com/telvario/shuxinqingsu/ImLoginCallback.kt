/*
 * Logs the outcome of the TUIKit login under the xxlfc tag. Neither the error code nor the message
 * is logged, and neither branch does anything else.
 */
package com.telvario.shuxinqingsu

import com.google.android.exoplayer2.util.Log
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class ImLoginCallback : IUIKitCallBack {
    override fun onError(module: String, errCode: Int, errMsg: String) {
        Log.d("xxlfc", "TUIKit.login   onError  ")
    }

    override fun onSuccess(data: Any?) {
        Log.d("xxlfc", "TUIKit.login   onSuccess   ")
    }
}
