/*
 * Reads the video and cover paths from the intent and shows the cover. On publish it checks that
 * text was entered, then uploads both files through CommonViewModel. When the upload result
 * arrives, the two returned keys become full URLs. DynamicViewModel then publishes a type 3 post
 * with auditStatus 0, the video's length in seconds, and empty topic, mention and location fields.
 * Only a successful publish shows the toast and closes the page.
 */
package com.fentavik.dynamic.ui.publish

import android.media.MediaMetadataRetriever
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.UploadType
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.utils.ImageComparator
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.ActivityPublishDynamicVideoBinding
import com.fentavik.dynamic.viewModel.DynamicViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The video post's compose page, reached from the preview with the video (mediaPath) and its saved
 * cover (coverPath): the text, then both files are uploaded and the post (type 3) is published.
 */
@Route(path = "/dynamic/PublishDynamicVideoActivity")
class PublishDynamicVideoActivity : BaseActivity<ActivityPublishDynamicVideoBinding>() {
    private val mViewModel: DynamicViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()
    /**
     * Both paths stay empty until initView reads the extras, and a missing extra leaves its path
     * empty.
     */
    private var videoPath = ""
    private var coverPath = ""

    override fun getLayoutId() = R.layout.activity_publish_dynamic_video

    override fun init() {
        mBinding?.toolbarLayout?.apply {
            tvTitle.text = getString(R.string.publish_dynamic_title)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
            toolbar.setNavigationOnClickListener { finish() }
        }
    }

    override fun initView() {
        videoPath = intent?.extras?.getString("mediaPath", "") ?: ""
        coverPath = intent?.extras?.getString("coverPath", "") ?: ""
        mBinding?.run {
            loadImage(mContext, ivCover, coverPath)
            tvPublish.onSingleClick {
                // Only empty text is refused; text made only of spaces passes.
                if (etContent.text.toString().isEmpty()) {
                    showToast("请输入这一刻的想法")
                    return@onSingleClick
                }
                // The video is uploaded first and its cover second; the keys come back in that order.
                mCommonViewModel.uploadMultiple2(this@PublishDynamicVideoActivity, listOf(videoPath, coverPath), UploadType.TYPE_0, true)
            }
        }
    }

    override fun initViewModel() {
        // Both view models drive the same loading indicator. It shows only while a request that
        // asked for loading is running.
        mCommonViewModel.loadingLiveData.observe(this) { showLoading(it.needLoading && it.loading) }
        mViewModel.loadingLiveData.observe(this) { showLoading(it.needLoading && it.loading) }
        mCommonViewModel.multipleFileData.observe(this) { files ->
            if (files.size < 2) return@observe
            // The first two keys of the sorted list become the video and cover URLs, each prefixed
            // with NetWorkConstants.IMAGE_HTTP. Any further entries are dropped.
            val (video, cover) = files.sortedWith(ImageComparator()).map { NetWorkConstants.IMAGE_HTTP + it.key }
            mViewModel.requestDynamicRelease(
                id = null,
                coverResource = cover,
                content = mBinding?.etContent?.text.toString(),
                videoDuration = videoSeconds(),
                resources = video,
                subjectId = "",
                subjectText = "",
                relationUserIds = "",
                relationUsers = "",
                auditStatus = 0,
                locAddress = "",
                type = 3,
            )
        }
        mViewModel.dynamicReleaseData.observe(this) {
            // A failed publish stays on the page with the text kept. Tapping publish again uploads
            // both files anew.
            if (it.dataState == DataState.STATE_SUCCESS) {
                mViewModel.showToast("发布成功")
                finish()
            }
        }
    }

    /**
     * The retriever reports the duration in milliseconds, and integer division truncates it, so
     * 15800 ms gives 15. The result is 0 when the duration is missing or not numeric, or when the
     * retriever rejects the source with a RuntimeException.
     */
    private fun videoSeconds(): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L).div(1000).toInt()
        } catch (_: RuntimeException) {
            0
        } finally {
            // The retriever is released in every case, the failure path included.
            retriever.release()
        }
    }
}
