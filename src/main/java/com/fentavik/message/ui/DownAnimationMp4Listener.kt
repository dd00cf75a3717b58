/*
 * Takes the outcome of a gift animation download and loads it into a GiftVideoView. On success it
 * plays the downloaded file from local storage. On failure it falls back to an existing copy at
 * destFileDir/destFileName, and streams the animation URL only when that directory or file is
 * absent.
 */
package com.fentavik.message.ui

import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.widget.giftPlayer.GiftVideoView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownAnimationMp4Listener(private val giftVideoView: GiftVideoView, private val destFileDir:String,private val destFileName:String,private val animation:String) : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(file: File) {
        DemoLog.d("xxlfc", "---- ChatActivity---downAnimationMp4  onDownloadSuccess file:   :$file")
        // The view is changed only inside a Main-dispatcher coroutine, because this class does not
        // control which thread calls the download listener.
        GlobalScope.launch(Dispatchers.Main) {
            giftVideoView.setVideoFromSD(file.path)
        }
    }

    override fun onDownloading(progress: Int) {
        DemoLog.d("xxlfc", "---- ChatActivity---downAnimationMp4  onDownloading progress:   :$progress")
    }

    override fun onDownloadFailed(e: Exception) {
        DemoLog.d("xxlfc", "---- ChatActivity---downAnimationMp4  onDownloadFailed Exception:   :$e")
        GlobalScope.launch(Dispatchers.Main) {
            val destDir = File(destFileDir)
            if (destDir.exists()) {
                val destFile = File(destDir, destFileName)
                if (destFile.exists()) {
                    giftVideoView.setVideoFromSD(destFile.path)
                } else {
                    /**
                     * 显示网络视频
                     */
                    giftVideoView.setVideoByUrl(animation)
                }
            } else {
                /**
                 * 显示网络视频
                 */
                giftVideoView.setVideoByUrl(animation)
            }
        }
    }
}
