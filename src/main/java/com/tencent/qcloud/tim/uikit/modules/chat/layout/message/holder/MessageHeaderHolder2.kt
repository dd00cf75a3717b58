/*
 * Renders a user profile mini card as a chat list row, filled from a CustomTcrlMiniCardBean
 * instead of the MessageInfo it is bound with. setLoadingStatus must run before layoutViews, which
 * reads the stored loading flag and bean: the flag sizes and shows flContent, and the bean fills
 * the avatar, name, badges, remark, city and job or voice intro, dynamics label and a picture
 * strip. The voice length is read on a background thread and posted back through cwjHandler, with
 * a URL check so that a recycled holder drops stale results. A private helper downloads an mp4
 * into app storage for a GiftVideoView.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.R
import com.fentavik.common.bean.CustomTcrlMiniCardBean
import com.fentavik.common.support.Constants
import com.fentavik.common.ui.adapter.MiniCardPicAdapter
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.ImageUtils
import com.fentavik.common.utils.getName
import com.fentavik.common.utils.getRemark
import com.fentavik.common.utils.loadImage
import com.fentavik.common.widget.HorizontalPaddingDecoration
import com.fentavik.common.widget.giftPlayer.GiftVideoView
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageHeaderHolder2(itemView: View) : MessageBaseHolder(itemView) {

    /**
     * Handler() binds to the Looper of the thread that builds the holder; the probe thread posts
     * its tvTime updates through it so that the view is changed on that thread.
     */
    val cwjHandler: Handler = Handler()

    private val flContent: FrameLayout = itemView.findViewById(R.id.flContent)
    private val clMiniCard: ConstraintLayout = itemView.findViewById(R.id.clMiniCard)
    private val ivHeader: RoundedImageView = itemView.findViewById(R.id.ivHeader)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvRealPeople: TextView = itemView.findViewById(R.id.tvRealPeople)
    private val tvRealName: TextView = itemView.findViewById(R.id.tvRealName)
    private val tvHomeTown: TextView = itemView.findViewById(R.id.tvHomeTown)
    private val tvIntroduction: TextView = itemView.findViewById(R.id.tvIntroduction)
    private val llAddress: LinearLayout = itemView.findViewById(R.id.llAddress)
    private val llJob: LinearLayout = itemView.findViewById(R.id.llJob)
    private val tvDynamic: TextView = itemView.findViewById(R.id.tvDynamic)
    private val llResources: LinearLayout = itemView.findViewById(R.id.llResources)
    private var tvTime: TextView = itemView.findViewById(R.id.tvTime)
    private val llAudio: LinearLayout = itemView.findViewById(R.id.llAudio)
    private val ivPlay: ImageView = itemView.findViewById(R.id.ivPlay)
    private val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
    private val tvJob: TextView = itemView.findViewById(R.id.tvJob)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)

    /**
     * Bind state written only by setLoadingStatus and read on each layoutViews; a null message
     * hides the whole card.
     */
    private var mLoading = false
    private var message: CustomTcrlMiniCardBean? = null
    /**
     * Only stores the values; nothing is redrawn until layoutViews runs, so call this first on
     * every bind.
     */
    fun setLoadingStatus(loading: Boolean, customTcrlMiniCardMessage: CustomTcrlMiniCardBean?) {
        this.mLoading = loading
        this.message = customTcrlMiniCardMessage
    }

    /**
     * Ignores msg and reads the stored bean: the adapter resolves a name from userId and nickName,
     * and nickName is used when the adapter is missing or returns null; with no bean the name is
     * blank.
     */
    override fun bindDisplayName(msg: MessageInfo?) {
        val message = this.message
        tvName.text = if (message == null) "" else mAdapter?.resolveDisplayName(message.userId.toString(), message.nickName) ?: message.nickName
    }

    override fun layoutViews(msg: MessageInfo, position: Int) {
        // The cast requires flContent's parent to be a LinearLayout. Setting 0 by 0 as well as
        // GONE collapses the slot completely when not loading.
        val params = flContent.layoutParams as LinearLayout.LayoutParams
        if (mLoading) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            flContent.setVisibility(View.VISIBLE)
        } else {
            params.height = 0
            params.width = 0
            flContent.setVisibility(View.GONE)
        }
        if (message == null){
            clMiniCard.setVisibility(View.GONE)
        } else {
            clMiniCard.setVisibility(View.VISIBLE)
            // The lambda reads the message property at click time, so it opens the details for
            // whichever bean is stored then, not the one present at bind.
            clMiniCard.setOnClickListener(){
                ARouter.getInstance().build("/home/PersonalDetailsActivity")
                    .withInt("userId", message!!.userId).navigation();
            }
            loadImage(rootView.context, ivHeader, message!!.headPortrait)
            bindDisplayName(msg)
            // isReal() equal to 1 shows the real-person badge; status 2 shows the real-name badge.
            tvRealPeople.setVisibility(if (message!!.isReal() == 1) View.VISIBLE else View.GONE)
            tvRealName.setVisibility(if (message!!.status == 2) View.VISIBLE else View.GONE)
            // When Constants.isShowAge() is false, getRemark receives 0 in place of the age.
            val age = if (Constants.isShowAge()) message!!.age else 0
            val content = getRemark(
                age,
                message!!.height,
                message!!.weight
            )
            // If getRemark yields nothing, the remark moves up into tvHomeTown and the second line
            // hides; otherwise the summary goes first and the remark sits below it.
            if (TextUtils.isEmpty(content)) {
                tvHomeTown.text = message!!.remark
                tvIntroduction.setVisibility(View.GONE)
            } else {
                tvHomeTown.text = content
                tvIntroduction.text = message!!.remark
                tvIntroduction.setVisibility(View.VISIBLE)
            }
            // Sex 1 shows the city and job rows, each only if non-empty, and hides audio. A null
            // city becomes the text "null" but its row is then hidden. Any other sex hides both
            // rows and shows audio only when audioUrl is set.
            if (message!!.sex == 1) {
                llAddress.setVisibility(if (TextUtils.isEmpty(message!!.city)) View.GONE else View.VISIBLE)
                tvAddress.text = message!!.city.toString() + ""
                llJob.setVisibility(if (TextUtils.isEmpty(message!!.jobs)) View.GONE else View.VISIBLE)
                tvJob.text = message!!.jobs.toString() + ""
                llAudio.setVisibility(View.GONE)
            } else {
                llAddress.setVisibility(View.GONE)
                llJob.setVisibility(View.GONE)
                if (!TextUtils.isEmpty(message!!.audioUrl)) {
                    llAudio.setVisibility(View.VISIBLE)
                } else {
                    llAudio.setVisibility(View.GONE)
                }
            }

            // Reads the voice intro length off the main thread, then shows it in tvTime
            val probeSex = message!!.sex
            // Sex and URL are copied at bind time so that the thread and the later guard compare
            // against this bind's values.
            val probeUrl = message!!.audioUrl
            // A new thread per bind; prepare() blocks while the source is fetched. Only sex 2 is
            // probed, so a bean with another sex other than 1 can show llAudio with no length.
            Thread {
                try {
                    if (probeSex == 2) {
                        var duration = 0
                        if (!TextUtils.isEmpty(probeUrl)){
                            val mediaPlayer = MediaPlayer()
                            mediaPlayer.setDataSource(probeUrl)
                            mediaPlayer.prepare()
                            duration = mediaPlayer.getDuration()
                            // A length of 12500 ms shows as "12''". On a zero length, tvTime
                            // keeps whatever it showed before; on IOException it is cleared.
                            if (duration > 0) {
                                cwjHandler.post(Runnable {
                                    // Runs on the handler's thread and writes only if the holder's
                                    // current bean still has the probed URL, so a holder rebound
                                    // in the meantime ignores the result; two beans with the same
                                    // URL would both pass.
                                    if (message?.audioUrl == probeUrl) {
                                        tvTime.setText((duration / 1000).toString() + "''")
                                    }
                                })
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Only IOException is handled here; the clearing uses the same URL guard.
                    cwjHandler.post(Runnable {
                        if (message?.audioUrl == probeUrl) {
                            tvTime.setText("")
                        }
                    })
                }
            }.start()

            llAudio.setOnClickListener {
                // AudioPlayer is a shared instance, so this tap stops whatever is playing, even
                // audio that this card did not start.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                } else {
                    ivPlay.setImageResource(R.drawable.play_voice_message_white)
                    ivPlay.rotation = 180F
                    // The cast requires play_voice_message_white to be an animation drawable. The
                    // completion callback stops it and restores the static icon with the same 180
                    // degree rotation.
                    val mAnim = ivPlay.drawable as AnimationDrawable
                    mAnim.start()
                    AudioPlayer.getInstance().startPlay(message!!.audioUrl
                    ) {
                        mAnim.stop()
                        ivPlay.setImageResource(R.drawable.voice_msg_playing_white_3)
                        ivPlay.rotation = 180F
                    }
                }
            }
            tvDynamic.text = "Ta有" + message!!.dynamicCount + "条动态"
            // Hidden when the count is 0 or below. Sex 1 gets the first gradient and every other
            // value gets the second.
            tvDynamic.visibility = if (message!!.dynamicCount > 0) View.VISIBLE else View.GONE
            tvDynamic.setBackgroundResource(if (message!!.sex == 1) R.drawable.bg_gradient_s_4493f9_e_dff1ff_a90_top_r12 else R.drawable.bg_gradient_s_ff596e_e_ffdfe3_a90_top_r12)
            tvDynamic.setOnClickListener(
                View.OnClickListener {
                    ARouter.getInstance().build("/home/PersonalDynamicActivity")
                        .withInt("userId", message!!.userId)
                        .navigation()
                }
            )
            // resource holds picture entries joined by "|": "a.jpg|b.jpg" yields two items, and
            // "a.jpg||b.jpg" yields an empty middle item.
            if (TextUtils.isEmpty(message!!.resource)) {
                llResources.visibility = View.GONE
            } else {
                llResources.visibility = View.VISIBLE
                val dividerItemDecoration = HorizontalPaddingDecoration(rootView.context, R.dimen.dp_6)

                // The spacing decoration is added only when none exists, so rebinding a reused
                // holder does not stack padding.
                if (recyclerView.itemDecorationCount > 0) {
                    recyclerView.getItemDecorationAt(0)
                } else {
                    recyclerView.addItemDecoration(dividerItemDecoration)
                }

                // Each bind builds a new adapter that replaces the previous one, together with its
                // click listener.
                val mAdapter = MiniCardPicAdapter(null)
                recyclerView.setAdapter(mAdapter)
                mAdapter.setList(listOf(*message!!.resource!!.split("|").toTypedArray()))
                mAdapter.addChildClickViewIds(R.id.clItem)
                // Opens a preview over the adapter's whole list at the tapped index i, and only
                // when a current activity is tracked.
                mAdapter.setOnItemChildClickListener { adapter, view, i ->
                    if (view.id == R.id.clItem) {
                        if(ActivityPageManager.getInstance().currentActivity != null){
                            ImageUtils().showImagePreview(
                                ActivityPageManager.getInstance().getCurrentActivity(),
                                mAdapter.data,
                                i)
                        }
                    }
                }
            }
        }
    }

    /**
     * The file name comes from getName(animation, ".mp4") inside "download/" under the app's
     * external files dir. On success the downloaded file plays; on failure an earlier copy in that
     * folder is used, else the URL is streamed. Progress is ignored.
     */
    private fun downAnimationMp4(animation: String, giftVideoView: GiftVideoView) {
        val fold = rootView.context.getExternalFilesDir(null).toString() + "/download/"
        val fileName: String = getName(animation, ".mp4").toString()
        DownloadUtil.get().download(animation, fold, fileName, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // Switches to Dispatchers.Main before touching the view; GlobalScope ties the
                // coroutine to no lifetime, so it still runs after the holder is reused.
                GlobalScope.launch (Dispatchers.Main) {
                    giftVideoView.setVideoFromSD(file.path)
                }
            }
            override fun onDownloading(progress: Int) {
            }
            override fun onDownloadFailed(e: Exception) {
                GlobalScope.launch (Dispatchers.Main) {
                    // Falls back in order: folder and file both present plays the local copy; a
                    // missing folder or missing file streams from animation.
                    val file: File = File(fold)
                    if (file.exists()) {
                        val file1: File = File(file,fileName)
                        if (file1.exists()) {
                            giftVideoView.setVideoFromSD(file1.path)
                        } else {
                            giftVideoView.setVideoByUrl(animation)
                        }
                    } else {
                        giftVideoView.setVideoByUrl(animation)
                    }
                }
            }
        })
    }

    /**
     * Kotlin runs property initializers in declaration order during construction, so these lookups
     * finish before any method can be called despite sitting at the end.
     */
    private val mClGiftVideoView: ConstraintLayout = itemView.findViewById<View>(R.id.clGiftVideoView) as ConstraintLayout
    private val mGiftVideoView: GiftVideoView = itemView.findViewById<View>(R.id.giftVideoView) as GiftVideoView
}
