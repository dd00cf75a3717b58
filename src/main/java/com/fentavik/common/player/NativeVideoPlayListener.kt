package com.fentavik.common.player

import android.os.Bundle

/** Play events of a [NativeVideoPlayer]: [NativeVideoPlayer.PLAY_EVT_PLAY_BEGIN], [NativeVideoPlayer.PLAY_EVT_PLAY_END]. */
interface NativeVideoPlayListener {
    fun onPlayEvent(player: NativeVideoPlayer, event: Int, bundle: Bundle)
}
