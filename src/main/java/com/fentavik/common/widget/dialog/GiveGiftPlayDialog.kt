/*
 * Shows a full-screen, undimmed dialog that holds a video view. show downloads the URL into a gift
 * folder under the app's files, then plays the file if the dialog is still open. The video ending
 * or a failed download dismisses the dialog, and every dismissal runs onEnd. A null or blank URL
 * skips the dialog and runs onEnd at once.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogPlayGiveGiftBinding
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.getName
import com.fentavik.common.widget.giftPlayer.AlphaMode
import com.fentavik.common.widget.giftPlayer.GiftVideoView
import java.io.File

/**
 * Plays a gift's (or mount's) animation video over the page, downloaded once into the app's
 * files; closes when it ends, and [onEnd] runs.
 */
class GiveGiftPlayDialog(context: Context, private val url: String?, private val onEnd: () -> Unit) :
    CallSecureDialog(context, R.style.CommonDialog) {
    private val video = GiftVideoView(context)

    init {
        val binding = DataBindingUtil.inflate<DialogPlayGiveGiftBinding>(layoutInflater, R.layout.dialog_play_give_gift, null, false)
        video.alphaMode = AlphaMode.LeftAlphaRightColor
        video.setOnVideoEndedListener { dismiss() }
        (binding.root as ViewGroup).addView(video, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(binding.root)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // onEnd is tied to dismissal, so it runs whether the video ended, the download failed or
        // the dialog was dismissed any other way.
        setOnDismissListener { onEnd() }
    }

    override fun show() {
        val link = url
        if (link.isNullOrBlank()) {
            onEnd()
            return
        }
        super.show()
        val dir = File(context.filesDir, "gift").absolutePath
        DownloadUtil.get().download(link, dir, getName(link, ".mp4").toString(), object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // The download can finish after the dialog has closed; the isShowing check keeps a
                // closed dialog from starting playback.
                if (isShowing) video.setVideoFromSD(file.absolutePath)
            }

            override fun onDownloading(progress: Int) {}

            override fun onDownloadFailed(e: Exception) {
                dismiss()
            }
        })
    }
}
