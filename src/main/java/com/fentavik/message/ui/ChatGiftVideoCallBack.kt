/*
 * Gift-video callback whose onAchieve receives an id, URL and view and takes no action.
 */
package com.fentavik.message.ui

import android.view.View

import com.fentavik.common.callback.OnGiftVideoCallBack

class ChatGiftVideoCallBack : OnGiftVideoCallBack {
    override fun onAchieve(strId: String, strUrl: String, view: View) {

    }
}
