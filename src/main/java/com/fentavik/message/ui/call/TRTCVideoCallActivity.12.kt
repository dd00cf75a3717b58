/*
 * Drives the video call screen's remote-user display, gifting and cover video. Remote users reach
 * the video layout manager through restoreActiveRemoteUser and addUserToManager, and each new view
 * gets a chance to finish a pending large-video promotion. Gift sends run only after a two-way
 * blacklist check that allows one check at a time. A remote cover video URL is recorded in
 * CallSessionController, then downloaded and played only while the call UI has not started.
 * r1Animation runs a two-stage scale animation that, without a remote video track, shrinks the
 * call layout to a third of the screen width.
 */
package com.fentavik.message.ui.call

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.IMTipSender
import com.fentavik.common.utils.RadioUtils
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.utils.getName
import com.fentavik.common.utils.loadImage
import com.fentavik.common.widget.dialog.GiftBottomEqualDialog
import com.fentavik.common.widget.dialog.InviteGiftBottomDialog
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.common.widget.dialog.VipGiftTipDialog
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.ui.videolayout.TRTCVideoLayout
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.File

// This file is an excerpt of the video call activity. It covers restoring the remote user,
// adding users to the video layout manager, gift sending with its blacklist check,
// the gift and recharge dialogs, downloading and playing the remote cover video,
// and the call-screen scale animation.
// Members used here but declared in other parts of the class:
//   fun getMCommonViewModel(): CommonViewModel
//   private fun showCallingView()
//   fun ownsVideoSession(): Boolean
//   private fun resolveLargeVideoUserId(requestedUserId: String): String
//   private fun dealOnUserEnter(userId: String)
class TRTCVideoCallActivity() : BaseActivity<ActivityTrtcVideoBinding>() {
    /**
     * Plays the downloaded cover video; stays untouched once mCallUiStarted is true or the
     * activity is finishing.
     */
    private var mVodPlayer: NativeVideoPlayer? = null
    /**
     * Set to 1 when the remote user cannot be restored because its user id is empty.
     */
    private var isRemoteUserEnterRoom = 0
    /**
     * While true, finished downloads no longer start playback, and it is passed to
     * CallVideoRestorePolicy when reporting the large-video user.
     */
    private var mCallUiStarted = false
    private var inviteGiftBottomDialog: InviteGiftBottomDialog? = null

    var giftBottomDialog: GiftBottomEqualDialog? = null
    /**
     * Last gift and count chosen in either gift dialog, stored before the blacklist check or order
     * request runs, so they are set even when the send is later refused.
     */
    private var myGiftBean: GiftBean? = null
    private var myGiftNumber = 0

    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
    /**
     * Payment parameters built when a recharge package is picked, kept in a field so they outlive
     * the dialog callback.
     */
    private var subPayParams: SubPayParams? = null
    /**
     * User id waiting to be promoted to the large video view; cleared only after a promotion
     * succeeds.
     */
    private var pendingRestoredLargeVideoUserId: String = ""

    lateinit var mOppositeUserModel: UserModel
    private lateinit var chatJsonBean: ChatJsonBean


    /**
     * A value of 2 makes downChatVideoMp4 record the cover URL but skip the download.
     */
    private var mCallType = 0

    /**
     * Passed to the gift dialog as the user's displayed balance.
     */
    private var userBeanBalance: String? = null

    /**
     * Guards runAfterGiftBlacklistCheck so a second tap cannot start a parallel check; reset on
     * the UI thread when the check answers.
     */
    private var giftBlacklistCheckInFlight = false

    /**
     * An empty remote id cannot be placed in the layout, so the screen falls back to the calling
     * view; otherwise the normal user-enter path rebuilds the remote view.
     */
    fun restoreActiveRemoteUser() {
        val remoteUserId = mOppositeUserModel.userId.orEmpty()
        if (remoteUserId.isEmpty()) {
            isRemoteUserEnterRoom = 1
            showCallingView()
            return
        }
        dealOnUserEnter(remoteUserId)
    }

    private fun addUserToManager(userModel: UserModel): TRTCVideoLayout? {
        DemoLog.d("--xxlfc", "addUserToManager-- $userModel")
        // Returns null when the binding or layout manager is missing or no view could be allocated
        // for this user id.
        val trtcVideoLayout = mBinding?.tRTCVideoLayoutManager?.allocCloudVideoView(userModel.userId) ?: return null
        trtcVideoLayout.userNameTv.text = userModel.userName
        // An empty avatar URL leaves the layout's default head image in place.
        if (!TextUtils.isEmpty(userModel.userAvatar)) {
            loadImage(mContext, trtcVideoLayout.headImg as ImageView, userModel.userAvatar, R.drawable.ic_head_default)
        }
        // Runs after every allocation because the pending large-video user may only now have a
        // view that can be promoted.
        restorePendingFullVideoLayout()
        return trtcVideoLayout
    }

    /**
     * Safe to call repeatedly: it does nothing without a pending id and keeps the id pending when
     * resolution or promotion fails, so a later addUserToManager call retries it.
     */
    private fun restorePendingFullVideoLayout() {
        val pendingUserId = pendingRestoredLargeVideoUserId
        if (pendingUserId.isBlank()) {
            return
        }
        val layoutManager = mBinding?.tRTCVideoLayoutManager ?: return
        // The requested id is mapped through resolveLargeVideoUserId; a blank result means there
        // is no target yet.
        val targetUserId = resolveLargeVideoUserId(pendingUserId)
        if (targetUserId.isBlank()) {
            return
        }
        // Only a successful promotion clears the pending id and reports the new large user to
        // CallSessionController.
        if (layoutManager.promoteVideoToLarge(targetUserId)) {
            pendingRestoredLargeVideoUserId = ""
            CallSessionController.updateFullVideoLargeUser(targetUserId)
        }
    }

    /**
     * Returns an empty string when this activity does not own the video session or has no layout
     * manager; otherwise CallVideoRestorePolicy decides from the UI-started flag, the view count
     * and the current large user.
     */
    fun currentFullVideoLargeUserId(): String {
        if (!ownsVideoSession()) {
            return ""
        }
        val layoutManager = mBinding?.tRTCVideoLayoutManager ?: return ""
        return CallVideoRestorePolicy.rememberedLargeUserId(
            mCallUiStarted,
            layoutManager.getmCount(),
            layoutManager.largeVideoUserId.orEmpty(),
        )
    }

    /**
     * super is not called, so Back hands the call to CallSessionController for minimizing instead
     * of finishing the activity.
     */
    override fun onBackPressed() {
        CallSessionController.minimizeExplicit(this)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        CallSessionController.onUserLeaveHint(this)
    }

    /**
     * Wraps IMTipSender.sendChatTip with the fixed type code "1" plus the current chat's id, name
     * and the user's member level.
     */
    private fun sendChatTip(
        msgTip: String,
        senderAccount: String,
        receiverAccount: String,
    ) {
        IMTipSender.sendChatTip(
            senderAccount,
            receiverAccount,
            msgTip,
            "1",
            chatId = chatJsonBean.id,
            chatName = chatJsonBean.name,
            lvMember = loginInfo.lvMember.toString()
        )
    }

    /**
     * Sends the gift message with our user id as sender and again in the later slot, along with
     * the gift fields, count, order number and chat details.
     */
    private fun sendInviteGift(
        myGiftBean: GiftBean,
        myGiftNumber: Int,
        outTradeNo: String,
    ) {
        IMTipSender.sendInviteGift(
            loginInfo.userId.toString(),
            mOppositeUserModel.userId,
            myGiftBean.id,
            myGiftBean.type.toString(),
            myGiftBean.name,
            myGiftBean.animation,
            myGiftBean.iconUrl,
            myGiftNumber,
            myGiftBean.goldCount.toString(),
            myGiftBean.amt.toString(),
            loginInfo.userId.toString(),
            outTradeNo,
            chatJsonBean.id,
            chatJsonBean.name,
            loginInfo.lvMember.toString()
        )
    }

    /**
     * Here the remote user is passed first and our user second, with an empty message, type code
     * "5", gift name and count.
     */
    private fun sendInviteGiftTip(myGiftBean: GiftBean, myGiftNumber: Int) {
        IMTipSender.sendChatTip(
            mOppositeUserModel.userId,
            loginInfo.userId.toString(),
            "",
            "5",
            myGiftBean.name,
            myGiftNumber,
            chatId = chatJsonBean.id,
            chatName = chatJsonBean.name,
            lvMember = loginInfo.lvMember.toString()
        )
    }

    /**
     * 弹出送礼物的弹窗
     */
    private fun openSendGiftDialog() {
        // Dialog callbacks in order: load a gift tab, send a chosen gift, load gold packages for
        // recharge, an empty handler, open the invite-gift dialog, and finally the trailing lambda
        // showing the VIP tip dialog.
        giftBottomDialog = GiftBottomEqualDialog(
            mContext, userBeanBalance, false,
            { tab: Int -> mCommonViewModel.requestGetGiftConf(tab) },
            { bean: GiftBean, num: Int ->
                myGiftBean = bean
                myGiftNumber = num
                // The actual send happens only if the blacklist check reports neither side
                // blocked.
                runAfterGiftBlacklistCheck { sendGift(num, bean) }
            }, {
                // Requests gold package list 1; the recharge flow continues once that data
                // arrives.
                mCommonViewModel.requestGoldQueryList(1)
            },
            {
            },
            {
                // The invite dialog skips the blacklist check and asks the view model to create a
                // gift order from the gift's type, total price, count, id and the remote user id.
                inviteGiftBottomDialog = InviteGiftBottomDialog(
                    mContext, {
                        mCommonViewModel.requestGetGiftConf(it)
                    }) { giftBean, num ->
                    myGiftBean = giftBean
                    myGiftNumber = num
                    mCommonViewModel.requestCreateGiftOrder(
                        "createOrder",
                        "",
                        giftBean.type,
                        giftBean.totalPrice.toString(),
                        num.toString(),
                        giftBean.id,
                        mOppositeUserModel.userId.toString()
                    )
                }
                inviteGiftBottomDialog?.show()
            }
        ) {
            VipGiftTipDialog(
                mContext
            ) {
            }.show()
        }

        giftBottomDialog?.show()
    }

    /**
     * The action runs at most once, only for status 0; a blank target id fails at once without
     * starting a check.
     */
    fun runAfterGiftBlacklistCheck(action: () -> Unit) {
        if (giftBlacklistCheckInFlight) {
            ToastUtil.show("正在校验拉黑状态，请稍候")
            return
        }

        val targetUserId = mOppositeUserModel.userId.orEmpty()
        if (targetUserId.isBlank()) {
            ToastUtil.show("拉黑状态校验失败，请稍后重试")
            return
        }

        // Set before the asynchronous call so taps made while it is pending are rejected with a
        // toast.
        giftBlacklistCheckInFlight = true
        BlacklistInteractionChecker.checkBothDirectionsBeforeSensitiveAction(targetUserId) { isDirectionalStatus, errorCode, errorMsg ->
            runOnUiThread {
                // Cleared before dispatching so the action itself, or a retry after a refusal, can
                // start a new check.
                giftBlacklistCheckInFlight = false
                // 0: not blocked, 1: blocked by us, 2: we are blocked
                when (isDirectionalStatus) {
                    0 -> action()
                    1 -> ToastUtil.show("发送失败，您已将对方拉黑")
                    2 -> ToastUtil.show("发送失败，对方已经将您拉黑")
                    else -> ToastUtil.show("拉黑状态校验失败，请稍后重试")
                }
            }
        }
    }

    /**
     * 下载视频资源
     */
    private fun downChatVideoMp4(videoBgPath: String) {
        // The remote URL is recorded before any type check, so CallSessionController has the cover
        // even when no download happens.
        CallSessionController.updateRemoteCoverVideo(videoBgPath)
        if (mCallType == 2) {
            return
        }
        // Files are saved under the app's external files directory in a download subfolder, named
        // by getName with an .mp4 suffix.
        val downPath = mContext.getExternalFilesDir(null).toString() + "/download/"
        val name = getName(videoBgPath, ".mp4").toString()
        DownloadUtil.get().download2(videoBgPath, downPath, name, object : DownloadUtil.OnDownloadListener2 {
            override fun onDownloadSuccess(file: File?, type: String?) {
                val localPath = file?.absolutePath.orEmpty()
                // The local path replaces the URL only if it is non-blank, the remote model is
                // initialized and CallRuntimeState still names the same remote user, so a download
                // finishing after a user change cannot overwrite the newer cover.
                if (localPath.isNotBlank() && this@TRTCVideoCallActivity::mOppositeUserModel.isInitialized && CallRuntimeState.snapshot().remoteUserId == mOppositeUserModel.userId) {
                    CallSessionController.updateRemoteCoverVideo(localPath)
                }
                // Recording the local path above still happens; only playback is skipped once the
                // call UI has started or the activity is going away.
                if (mCallUiStarted || isFinishing || isDestroyed) return

                // Type "1" plays at once; any other type waits 1500 ms on the main looper before
                // playing.
                if (type == "1") {
                    mVodPlayer?.startVodPlay(file?.absolutePath)
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        mVodPlayer?.startVodPlay(file?.absolutePath)
                    }, 1500)
                }
            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed(e: Exception) {

            }

        })
    }

    /**
     * 充值金币
     */
    private fun showRechargeDialog(setMealList: List<GoldSetMealItemBean>) {
        // Choosing a package stores SubPayParams for this user and price, then asks the view model
        // to create the wallet order with the package id and pay type.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, setMealList, { newGoldSetMeal, payTypePosition ->

            subPayParams = SubPayParams(
                loginInfo.userId,
                newGoldSetMeal.price,
                1,
                "",
                payTypePosition
            )
            mCommonViewModel.requestWalletCreateOrder(newGoldSetMeal.id, payTypePosition)

        }, {
        })
        // The balance check is requested before the dialog is shown.
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()

    }

    /**
     * Stage one grows r1 from nothing to full size about its center in 400 ms, once; its end
     * handler reveals the remote info and, with no remote video track, resizes the layout and
     * starts stage two on the same view.
     */
    fun r1Animation() {
        val binding = mBinding ?: return
        //加入动画 进入房间
        val scaleAni = ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAni.duration = 400
        scaleAni.repeatCount = 0
        scaleAni.repeatMode = Animation.RESTART
        scaleAni.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {

                binding.r1.setBackground(getDrawable(R.drawable.shape_transparent_bg))
                binding.remoteUserInfoLayoutll.setVisibility(View.VISIBLE)
                binding.calleeInfoGroup.setVisibility(View.VISIBLE)

                val hasRemoteVideoTrack = CallViewEnvState.snapshot().hasRemoteVideoTrack
                if (!hasRemoteVideoTrack) {
                    // Everything below is sized from a third of the screen width; for a 1080 px
                    // screen, width is 360.
                    val width = mScreenWidth / 3
                    TXCloudVideoView.setVideoTouchable(true)
                    binding.callingHeadlayout.setVisibility(View.GONE);
                    binding.callingHeadRl.setVisibility(View.VISIBLE);
                    //设置远端view
                    val lastHeight =
                        width * binding.headRl.getHeight() / binding.headRl.getWidth()
                    // The height keeps headRl's current aspect ratio: a 1080 by 1920 area becomes
                    // 360 by 360*1920/1080 = 640.
                    val headLayoutParams = binding.headRl.getLayoutParams()
                    headLayoutParams.width = width
                    headLayoutParams.height = lastHeight
                    binding.headRl.setLayoutParams(headLayoutParams)

                    binding.userNameTv.setText(mOppositeUserModel.userName)
                    // The avatar corner radius is half of the name label's top offset, so a top of
                    // 200 gives a radius of 100.
                    val top = binding.userNameTv.getTop()
                    val r = top / 2

                    binding.headIv.setRadius(r)
                    //设置背景
                    binding.videoBgIv.setBackground(RadioUtils.getBgShape("#7265E9", "#72E389", true, false))
                    //设置底部通话时长布局
                    val params = binding.callingTimeLl.getLayoutParams() as RelativeLayout.LayoutParams
                    params.width = width
                    binding.callingTimeLl.setLayoutParams(params)
                    // Places the call-time bar at the bottom of the shrunk head area; with height
                    // 640 and a bar 80 high, Y is 560.
                    binding.callingTimeLl.setY((lastHeight - binding.callingTimeLl.getHeight()).toFloat())
                    //设置右上角按钮
                    val rightTopParams = binding.cancelBtn.getLayoutParams() as RelativeLayout.LayoutParams
                    rightTopParams.leftMargin = 0
                    rightTopParams.topMargin = 0
                    // With width 360 the right and top margins become 60.
                    rightTopParams.rightMargin = width / 6
                    rightTopParams.topMargin = width / 6
                    binding.cancelBtn.setLayoutParams(rightTopParams)
                    //设置底部按钮
                    val bottomParams = binding.callBottomll.getLayoutParams() as RelativeLayout.LayoutParams
                    // With width 360 the bottom bar is 300 wide and sits 60 above the bottom.
                    bottomParams.width = width - width / 6
                    bottomParams.bottomMargin = width / 6
                    binding.callBottomll.setLayoutParams(bottomParams)

                    //实时显示动画
                    val scaleAni = ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    scaleAni.duration = 1000
                    // A repeat count of 3 plays the 1000 ms scale four times, about four seconds
                    // in all.
                    scaleAni.repeatCount = 3
                    scaleAni.repeatMode = Animation.RESTART
                    scaleAni.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        // Only after the last repeat is r1 hidden and the gift view shown and
                        // faded in.
                        override fun onAnimationEnd(animation: Animation?) {
                            binding.r1.visibility = View.GONE
                            binding.gift.visibility = View.VISIBLE
                            giftFadeIn(binding.gift)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                        }

                    })
                    binding.r1.setVisibility(View.VISIBLE)
                    binding.r1.startAnimation(scaleAni)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        // r1 must be visible before the animation starts, otherwise nothing is drawn.
        binding.r1.setVisibility(View.VISIBLE)
        binding.r1.startAnimation(scaleAni)
    }

}
