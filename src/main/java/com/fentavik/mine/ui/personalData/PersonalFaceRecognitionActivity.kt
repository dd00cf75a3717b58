/*
 * Reads the name, ID card and alipay values from the launching intent, asks for camera permission,
 * runs a face capture, then submits the capture with those values through MineViewModel. When
 * submitRealAuthData reports success with a success flag of 1, the screen shows the live image and
 * a success dialog. Dismissing that dialog requests the chat ratio config from CommonViewModel.
 * Once that request settles, the screen replaces itself with the chat setting route if the cached
 * sex is 2, and otherwise finishes. captureInProgress is set when a capture starts and cleared
 * when its result arrives.
 */
package com.fentavik.mine.ui.personalData

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatRatioBean
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.GlideEngine
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.mine.R
import com.fentavik.mine.bean.FaceAuthResult
import com.fentavik.mine.databinding.ActivityPersonalFaceRecognitionBinding
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 人脸识别
 */
@Route(path = "/mine/PersonalAuthenticationActivity")
class PersonalFaceRecognitionActivity : BaseActivity<ActivityPersonalFaceRecognitionBinding>() {

    /**
     * These three values start empty, are filled in initData, and are passed to
     * requestSubmitRealAuth unchanged.
     */
    private var name: String = ""

    private var idCard: String = ""

    private var alipay: String = ""

    private val mViewModel by viewModel<MineViewModel>()

    private val mCommonViewModel by viewModel<CommonViewModel>()

    /**
     * 防止重复拉起相机。
     */
    private var captureInProgress = false

    /**
     * 拉起人脸采集，采集成功后提交实名认证，失败时提示错误信息。
     */
    private val faceCaptureLauncher = registerForActivityResult(FaceCaptureContract()) { outcome ->
        captureInProgress = false
        // The flag is cleared before this branch, so every outcome, cancellation included, lets
        // the user start another capture.
        when (outcome) {
            is FaceCaptureOutcome.Captured -> mViewModel.requestSubmitRealAuth(
                name = name,
                idCard = idCard,
                alipay = alipay,
                capture = outcome.capture,
            )
            is FaceCaptureOutcome.Failed -> showToast(outcome.message)
            // A cancelled capture sends nothing; the user can tap start again.
            FaceCaptureOutcome.Cancelled -> Unit
        }
    }

    /**
     * Does nothing while a capture is pending, because only the launcher callback clears the flag.
     */
    private fun launchFaceCapture() {
        if (captureInProgress) {
            return
        }
        captureInProgress = true
        faceCaptureLauncher.launch(Unit)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_face_recognition
    }

    override fun init() {
        initImmersionBar()
        // titleBar is configured on this instance before init() applies it, so the toolbar is
        // offset below the status bar.
        val immersionBar = ImmersionBar.with(this)
        mBinding?.toolbarLayout?.let {
            immersionBar.titleBar(it.clToolbar)
            it.toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
            it.toolbar.setNavigationOnClickListener { finish() }
            it.tvTitle.text = getString(R.string.mine_personal_face_recognition_title)
        }
        immersionBar.init()
    }


    override fun initView() {
        mBinding?.setActivity(this)
    }

    override fun initData() {
        // A missing bundle or key leaves the value as an empty string, which is still submitted.
        intent?.extras?.let {
            name = it.getString("name", "")
            idCard = it.getString("idCard", "")
            alipay = it.getString("alipay", "")
        }
    }

    override fun initViewModel() {
        mBinding?.run {
            mViewModel.loadingLiveData.observe(this@PersonalFaceRecognitionActivity) {
                // The dialog is shown only when needLoading is set; otherwise any loading
                // indicator is hidden.
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }
            mViewModel.submitRealAuthData.observe(this@PersonalFaceRecognitionActivity) {
                // Only a success state is handled here, so other states produce no message from
                // this observer.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    val resp = it.result as? FaceAuthResult
                    // A result that is not a FaceAuthResult casts to null, which is also not 1, so
                    // it is treated as a failure. A null or blank message falls back to the
                    // default text.
                    if (resp?.success != 1) {
                        val toastText = resp?.message?.takeIf(String::isNotBlank) ?: "实名认证未通过，请重试"
                        mViewModel.showToast(toastText)
                        return@observe
                    }
                    resp.liveImageUrl?.takeIf(String::isNotBlank)?.let { imageUrl ->
                        GlideEngine().loadImage(mContext, imageUrl, ivCover)
                    }
                    // 实名认证成功
                    PublicDialog(mContext) {
                        // Only a callback value of 2 marks the cached login and profile status as
                        // 2, saves both as JSON, clears logInfo and posts the two refresh events.
                        if (it == 2) {
                            loginInfo?.status = 2
                            SpUtils.put("loginInfo", Gson().toJson(loginInfo))
                            logInfo = null
                            myInfo?.status = 2
                            SpUtils.put("myInfo", Gson().toJson(myInfo))
                            LiveEventBus.get<Any>("updateUserDetails").post(null)
                            LiveEventBus.get<Any>("userRealNameOrCompleteBlindDate").post(null)
                        }
                    }.setTitle("认证成功").setCancelVisibility(false).also {
                        // The chat ratio request depends on dismissal alone, so it runs whatever
                        // value the dialog callback received.
                        it.setOnDismissListener {
                            mCommonViewModel.requestGetChatRatioConf(true)
                        }
                    }.show()
                }
            }
            mCommonViewModel.loadingLiveData.observe(this@PersonalFaceRecognitionActivity) {
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }
            mCommonViewModel.chatRatioData.observe(this@PersonalFaceRecognitionActivity) {
                // A result can arrive after the screen starts closing, and navigating from it then
                // would act on a finishing activity.
                if (isFinishing || isDestroyed) {
                    return@observe
                }
                // Success only adds storing the bean; both branches then navigate the same way by
                // sex, and other states such as loading are ignored.
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as? ChatRatioBean)?.let { bean -> Constants.setChatRatioBean(bean) }
                        if (myInfo?.sex == 2) {
                            ARouter.getInstance().build("/mine/JumpChatSettingDialogActivity").navigateReplacing(this@PersonalFaceRecognitionActivity)
                        } else finish()
                    }

                    DataState.STATE_EMPTY,
                    DataState.STATE_FAILED,
                    DataState.STATE_ERROR,
                        -> {
                        if (myInfo?.sex == 2) {
                            ARouter.getInstance().build("/mine/JumpChatSettingDialogActivity").navigateReplacing(this@PersonalFaceRecognitionActivity)
                        } else finish()
                    }

                    else -> {}
                }
            }
        }
    }

    override fun click(v: View) {
        when (v) {
            // When permission is granted, capture starts; when it is refused, a dialog opens app
            // settings if its callback receives 2.
            mBinding?.tvStart -> requestBusinessCapture(RxPermissions(this), Manifest.permission.CAMERA)
                .subscribe {
                    if (it) launchFaceCapture() else OpenPermissionDialog(mContext, "人脸检测需要相机权限") {
                        if (it == 2) AppUtil.toSettings(mContext)
                    }.show()
                }
        }
    }
}
