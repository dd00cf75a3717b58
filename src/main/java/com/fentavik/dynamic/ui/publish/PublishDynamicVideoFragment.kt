/*
 * Lets the user pick a single video and opens the preview screen with that video's path under
 * "mediaPath"; nothing is kept locally between the pick and the navigation.
 */
package com.fentavik.dynamic.ui.publish

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.FragmentPublishDynamicVideoBinding

class PublishDynamicVideoFragment : BaseFragment<FragmentPublishDynamicVideoBinding>(){

    private val mediaPicker = DynamicMediaPicker(
        fragment = this,
        mimeType = "video/*",
        onLoading = { showLoading(it) },
        onSelected = { paths ->
            ARouter.getInstance().build("/dynamic/VideoPreviewActivity")
                .withString("mediaPath", paths.first())
                .navigateReplacing(activity)
        }
    )

    override fun getLayoutId(): Int = R.layout.fragment_publish_dynamic_video

    override fun initView() {

        mBinding?.let {
            it.fragment = this
            it.tvSelectMedia.onSingleClick {
                mediaPicker.launch(1)
            }
        }

    }

    override fun init() {

    }

}
