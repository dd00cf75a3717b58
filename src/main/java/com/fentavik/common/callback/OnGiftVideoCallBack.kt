package com.fentavik.common.callback

import android.view.View

/** A gift video finished playing: the gift's id, its video and the view it played in. */
interface OnGiftVideoCallBack {
    fun onAchieve(strId: String, strUrl: String, view: View)
}
