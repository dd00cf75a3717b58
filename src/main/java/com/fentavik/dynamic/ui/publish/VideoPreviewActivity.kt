/*
 * Previews a chosen video and moves on to video publishing with its path and a saved cover image.
 * initData reads "mediaPath" from the extras and builds the cover from the video's thumbnail; if
 * no cover path comes back it closes the screen, otherwise it starts playback. Lifecycle callbacks
 * pass resume, pause and destroy to both the view and the player. The next button sends the video
 * path and cover path that initData stored.
 */
package com.fentavik.dynamic.ui.publish

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.ActivityVideoPreviewBinding
import com.tencent.qcloud.tim.uikit.utils.FileUtil

@Route(path = "/dynamic/VideoPreviewActivity")
class VideoPreviewActivity : BaseActivity<ActivityVideoPreviewBinding>() {

    private var mVodPlayer: NativeVideoPlayer? = null
    private var videoPath = ""
    private var thumbPath = ""

    override fun getLayoutId(): Int = R.layout.activity_video_preview

    override fun init() {
        initImmersionBar()
        ImmersionBar.with(this).run {
            mBinding?.toolbarLayout?.run{
                this.toolbarLine.visibility = View.GONE
                // titleBar is called on the outer ImmersionBar receiver, while clToolbar comes
                // from the toolbar layout binding.
                titleBar(clToolbar)
                tvTitle.text = "预览"
                toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                toolbar.setNavigationOnClickListener {
                    finish()
                }
                tvSure.apply {
                    visibility = View.VISIBLE
                    text = "下一步"
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2742))
                    // videoPath and thumbPath are read at click time, so they carry whatever
                    // initData stored.
                    onSingleClick {
                        ARouter.getInstance().build("/dynamic/PublishDynamicVideoActivity")
                            .withString("mediaPath", videoPath)
                            .withString("coverPath", thumbPath)
                            .navigateReplacing(this@VideoPreviewActivity)
                    }
                }
            }
            // This resolves to ImmersionBar's init, since ImmersionBar is the innermost receiver
            // here, so it applies the bar settings above rather than recursing into the activity's
            // init.
            init()
        }
    }

    override fun initView() {
        mBinding?.let {
            it.activity = this
            mVodPlayer = NativeVideoPlayer(mContext).also { vp ->
                vp.setPlayerView(it.tXCloudVideoView)
            }
        }

    }

    override fun initData() {
        mBinding?.run {
            // A missing extra or a missing key both fall back to an empty path.
            videoPath = intent?.extras?.getString("mediaPath", "")?:""
            thumbPath = DynamicMediaPicker.saveVideoCover(mContext, FileUtil.getVideoThumb(videoPath))
            // An empty cover path ends the screen, and the return prevents playback from starting
            // on a closing activity.
            if (thumbPath.isEmpty()) {
                showToast("无法读取视频封面，请重新选择视频")
                finish()
                return
            }
            // The call goes through a null-safe reference, so playback starts only if initView has
            // already created the player.
            mVodPlayer?.startVodPlay(videoPath)
        }

    }

    override fun onResume() {
        super.onResume()
        mBinding?.let{ binding->
            binding.tXCloudVideoView.onResume()
            mVodPlayer?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        mBinding?.let{ binding->
            binding.tXCloudVideoView.onPause()
            mVodPlayer?.pause()
        }
    }

    override fun onDestroy() {
        mBinding?.let{ binding->
            binding.tXCloudVideoView.onDestroy()
            // The player is stopped and released before super.onDestroy, and the reference is
            // cleared so later null-safe calls do nothing.
            mVodPlayer?.stopPlay(true)
            mVodPlayer = null
        }
        super.onDestroy()
    }

}
