/*
 * Sets up the waiting screen of a video call. It loads and sizes the camera, microphone and
 * speaker icons, shares the call's video layout through Constents, and lets the toolbar's
 * navigation action minimize the call through CallSessionController. A looping alpha-masked asset
 * video and a muted NativeVideoPlayer drawing into tXCloudVideoView fill the background. The
 * user's own avatar and three distinct, randomly chosen matching images fill the remaining views.
 * All setup runs once in initView, and only when the binding exists and the activity is not
 * finishing.
 */
package com.fentavik.message.ui.call

import android.graphics.drawable.Drawable
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.Constents
import com.fentavik.common.utils.loadImage
import com.fentavik.common.widget.giftPlayer.AlphaMode
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.demo.beauty.utils.ResourceUtils
import java.util.Random

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    /**
     * Created in initView and bound to tXCloudVideoView. It stays null if initView returns early,
     * which is why every use goes through a safe call.
     */
    private var mVodPlayer: NativeVideoPlayer? = null

    /**
     * Icons for the toggle states, assigned only in initView. Because they are lateinit, reading
     * one before initView runs, or after it returns early, throws.
     */
    private lateinit var cameraOpen: Drawable
    private lateinit var cameraClose: Drawable
    private lateinit var bottomCameraOpen: Drawable
    private lateinit var bottomCameraClose: Drawable
    private lateinit var micOpen: Drawable
    private lateinit var micClose: Drawable
    private lateinit var speakerOpen: Drawable
    private lateinit var speakerClose: Drawable

    override fun initView() {
        // Skips all setup when the activity is already finishing, so nothing is loaded or bound
        // for a screen that is closing.
        if (isFinishing) {
            return
        }
        mBinding?.let {
            it.setActivity(this)
            // The double-bang makes a missing drawable fail here at once, instead of later when
            // its icon is shown.
            cameraOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_camera
            )!!
            cameraClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_camera
            )!!
            bottomCameraOpen =
                ContextCompat.getDrawable(mContext, R.drawable.ic_call_bottom_close_camera)!!
            bottomCameraClose =
                ContextCompat.getDrawable(mContext, R.drawable.ic_call_bottom_open_camera)!!
            micOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_mic
            )!!
            micClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_mic
            )!!
            speakerOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_speaker
            )!!
            speakerClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_speaker
            )!!
            // A Drawable draws at no size until its bounds are set. Here each one takes its own
            // minimum width and height.
            cameraOpen.setBounds(0, 0, cameraOpen.minimumWidth, cameraOpen.minimumHeight)
            cameraClose.setBounds(0, 0, cameraClose.minimumWidth, cameraClose.minimumHeight)
            bottomCameraOpen.setBounds(
                0, 0, bottomCameraOpen.minimumWidth, bottomCameraOpen.minimumHeight
            )
            bottomCameraClose.setBounds(
                0, 0, bottomCameraClose.minimumWidth, bottomCameraClose.minimumHeight
            )
            micOpen.setBounds(0, 0, micOpen.minimumWidth, micOpen.minimumHeight)
            micClose.setBounds(0, 0, micClose.minimumWidth, micClose.minimumHeight)
            speakerOpen.setBounds(0, 0, speakerOpen.minimumWidth, speakerOpen.minimumHeight)
            speakerClose.setBounds(0, 0, speakerClose.minimumWidth, speakerClose.minimumHeight)
            // Stored in a shared static field so code outside this activity can reach the same
            // video layout.
            Constents.mVideoViewLayout = it.tRTCVideoLayoutManager
            // Posted so that it runs after the toolbar has been measured. Read any earlier, the
            // toolbar height would still be zero, and the status bar spacer copies that height.
            it.toolbar.post {
                val layoutParams = it.statusBar.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = it.toolbar.height
                it.statusBar.layoutParams = layoutParams
            }
            it.toolbar.setNavigationIcon(R.drawable.ic_call_narrow)
            // Going back does not close the call. It hands the activity to CallSessionController
            // to show the minimized floating window.
            it.toolbar.setNavigationOnClickListener {
                /*****************显示最小化悬浮窗*****************/
                CallSessionController.minimizeExplicit(this@TRTCVideoCallActivity)
            }

            it.giftVideoView.apply {
                setAlphaMode(AlphaMode.LeftAlphaRightColor)
                setVideoFromAssets("av_call_matching.mp4")
                // Reloading the same asset whenever playback ends makes the matching animation
                // loop for as long as the screen is shown.
                setOnVideoEndedListener {
                    setVideoFromAssets("av_call_matching.mp4")
                }
            }
            it.meiHuBeautyControl.visibility = View.GONE
            //MARK: video
            mVodPlayer = NativeVideoPlayer(mContext).apply {
                scaleMode = NativeVideoPlayer.ScaleMode.CENTER_CROP
            }
            mVodPlayer?.playerView = it.tXCloudVideoView
            // Muted, so the player only supplies the picture.
            mVodPlayer?.isMute = true
            mVodPlayer?.setListener(object : NativeVideoPlayer.Listener {
                override fun handleMsg(msg: Message) {
                    when (msg.what) {
                        NativeVideoPlayer.VIDEO_PLAY_PROGRESS -> {//播放进度
                        }

                        NativeVideoPlayer.VIDEO_PLAY_LOADING -> {//播放器加载状态回调
                        }

                        NativeVideoPlayer.VIDEO_PLAY_SUCCESS -> {
                        }
                    }
                }
            })

            loadImage(
                mContext, it.ivMyHead as ImageView, loginInfo.headPortrait,
                R.drawable.ic_head_default
            )

            // Picks three different names out of six. For example, if nextInt(6) gives 2, r1 shows
            // "3" and the list becomes 1, 2, 4, 5, 6. Then nextInt(5) picks from those five.
            var list = arrayListOf("1", "2", "3", "4", "5", "6")
            val random = Random()
            var nextInt = random.nextInt(list.size)
            it.r1.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
            // Removing the chosen entry stops the next pick from repeating it. The list shrinks
            // from 6 to 5 to 4, so each nextInt bound always matches the current size.
            list.removeAt(nextInt)
            nextInt = random.nextInt(list.size)
            it.r2.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
            list.removeAt(nextInt)
            nextInt = random.nextInt(list.size)
            it.r3.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
        }

    }
}
