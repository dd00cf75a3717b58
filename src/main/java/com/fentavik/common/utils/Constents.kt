package com.fentavik.common.utils

import com.tencent.liteav.ui.videolayout.TRTCVideoLayoutManager

/** What the call pages share with the floating call window. */
object Constents {
    /** The avatar of the other side of the call. */
    @JvmField var otherCover: String? = null
    /** The video layout of the call page, taken over by the floating window. */
    @JvmField var mVideoViewLayout: TRTCVideoLayoutManager? = null
    /** The floating call window is showing. */
    @JvmField var isShow: Boolean = false
}
