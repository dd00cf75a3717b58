/*
 * Hosts the full-screen video call page. init first resolves the call entry from the intent, the
 * saved invite id and whether the activity was recreated, and finishes at once with a blocked
 * notice when that entry is rejected. Otherwise it keeps the screen on, sets FLAG_SECURE on the
 * window, and makes the toolbar's right button toggle hands-free audio. onResume and onStop report
 * the page's visibility to the session and mini-window controllers, and onResume refreshes the
 * balance when any pending trigger asks for it. The invite id is saved and restored through the
 * instance-state bundle.
 */
package com.fentavik.message.ui.call

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallPageEntryResolver
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.message.R
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.ui.CallConnectionPrompt

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    private var isRemoteUserEnterRoom = 0
    private var isMuteMic = false
    private var isSpeaker = false
    private var mCallType = 0
    var tCallType = 4
    private var needRefreshBalanceOnResume = false
    private var savedCallId = ""
    var boundInviteId: String = ""
    private var recreatedEntry = false
    private var mBlockedCallStartResult = 0
    lateinit var mITRTCAVCall: ITRTCAVCall
    private lateinit var speakerOpen: Drawable
    private lateinit var speakerClose: Drawable
    private var restoredUiCallId: String? = null

    var mRestoringActiveCall: Boolean = false

    /**
     * Delegates entirely to CallRestoreLoadingPolicy, passing the restore flag, the bound invite
     * id and restoredUiCallId.
     */
    private fun needInitialRefreshLoading(): Boolean =
        CallRestoreLoadingPolicy.shouldShowRefreshLoading(mRestoringActiveCall, boundInviteId, restoredUiCallId)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null bundle marks a recreated activity; both values are set before super.onCreate
        // so they are ready when init reads them, and a missing CallInviteId becomes an empty
        // string through orEmpty.
        recreatedEntry = savedInstanceState != null
        savedCallId = savedInstanceState?.getString("CallInviteId").orEmpty()
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onCreate reads, so a recreated page resolves the same
        // invite.
        outState.putString("CallInviteId", boundInviteId)
        super.onSaveInstanceState(outState)
    }
    val mViewModel: MessageViewModel by viewModels()
    val mCommonViewModel: CommonViewModel by viewModels()
    private val mConnectionPrompt by lazy { CallConnectionPrompt(this, lifecycleScope) }
    private val mBillingCoordinator by lazy { CallBillingCoordinator.attach(mCommonViewModel) }


    override fun getLayoutId(): Int = R.layout.activity_trtc_video

    override fun onResume() {
        super.onResume()
        CallSessionController.onFullActivityResumed(this)
        CallMiniWindowController.refreshPermissionAndPresentation()
        refreshBalanceDisplay()
        // Called on every resume before the condition, so it runs even when
        // needRefreshBalanceOnResume alone would trigger the refresh.
        val pendingRefresh = CallSessionController.consumeBalanceRefreshPending()
        val pendingRechargeVerification = mBillingCoordinator.currentState().rechargeVerificationPending
        // Any one of the three triggers causes a single refresh, skipped while finishing or
        // destroyed; the local flag is cleared first, and a pending recharge verification takes
        // priority over the plain gold check.
        if ((needRefreshBalanceOnResume || pendingRefresh || pendingRechargeVerification) && !isFinishing && !isDestroyed) {
            needRefreshBalanceOnResume = false
            if (pendingRechargeVerification) {
                requestRechargeBalanceVerification()
            } else {
                mCommonViewModel.requestCheckBalanceGold(false, true)
            }
        }
    }

    override fun onStop() {
        // The large-view user id is reported before super.onStop, and the stop itself is reported
        // after it.
        CallSessionController.updateFullVideoLargeUser(currentFullVideoLargeUserId())
        super.onStop()
        CallSessionController.onFullVideoActivityStopped()
    }

    override fun init() {
        mITRTCAVCall = TRTCAVCallImpl.sharedInstance(mContext)

        val entry = CallPageEntryResolver.resolve(
            intent,
            savedCallId,
            recreatedEntry,
            2,
            mITRTCAVCall
        )
        // A non-zero rejection aborts the page. The invite id and rejection code are still
        // recorded, the dial request named in the intent is cancelled (an empty id if absent), the
        // blocked notice is shown, and the activity finishes before any window flags or views are
        // set up.
        if (entry.rejection != 0) {
            boundInviteId = entry.callId
            mBlockedCallStartResult = entry.rejection
            CallDialRequestCoordinator.cancelRequest(intent?.getStringExtra("CallDialRequestId").orEmpty())
            CallDialRequestCoordinator.showBlocked(entry.rejection)
            finish()
            return
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        initImmersionBar(false)

        ImmersionBar.with(this).apply {
            mBinding?.let { binding ->
                titleBar(binding.toolbar)
                binding.ivRight.apply {
                    setImageResource(R.drawable.ic_call_mute_nor)
                    val ivRight = this
                    ivRight.onSingleClick {
                        // Each tap flips hands-free, applies it to the call and sends the mute and
                        // speaker state to the session controller. It then updates the icon, the
                        // speaker label drawable and the toast to match the new state.
                        isSpeaker = !isSpeaker
                        mITRTCAVCall.setHandsFree(isSpeaker)
                        CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                        ivRight.setImageResource(if (isSpeaker) R.drawable.ic_call_mute_nor else R.drawable.ic_call_mute_sel)
                        mBinding?.tvSpeaker?.setCompoundDrawables(null,
                            if (isSpeaker) speakerOpen else speakerClose,
                            null, null)
                        showToast(getString(if (isSpeaker) R.string.use_speakers else R.string.use_handset))
                    }
                }
            }

            // Inside apply the innermost receiver is the ImmersionBar, so this applies its
            // configuration rather than calling the activity's init again.
            init()
        }

    }


    private fun initPostTask() {
        DemoLog.d("--xxlfc", "11 isRemoteUserEnterRoom: $isRemoteUserEnterRoom  mCallType:$mCallType")
    }
}
