/*
 * Builds a 300 dp wide tip card with a cancel button and a go-upload button; each one dismisses
 * the dialog before running its callback.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogNewUploadHeadTipBinding

/** Asks for a real photo of oneself as the avatar: "去上传" runs [okCallBack], "取消" [cancelCallBack]. */
class NewUploadHeadTipDialog(
    context: Context,
    private val okCallBack: () -> Unit,
    private val cancelCallBack: () -> Unit = {}
) : CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogNewUploadHeadTipBinding>(layoutInflater, R.layout.dialog_new_upload_head_tip, null, false)
        // The default cancelCallBack does nothing, so callers that only care about uploading can
        // omit it; the buttons appear left to right in the order they are passed.
        setContentView(
            views.tip(binding.root, "上传头像", "请上传本人清晰的正脸照片作为头像",
                views.button("取消", false) { dismiss(); cancelCallBack() },
                views.button("去上传", true) { dismiss(); okCallBack() }),
            ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
