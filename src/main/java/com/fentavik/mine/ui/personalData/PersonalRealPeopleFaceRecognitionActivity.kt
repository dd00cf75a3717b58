/*
 * Runs a face check of the user against their stored portrait. initData copies the portrait URL
 * from myInfo. A tap on the start view needs a non-blank URL and camera permission, and then
 * launches the capture contract. A captured face is sent with that URL to the view model's
 * comparison. The compareFaceData observer then routes to the result screen with both image URLs.
 * The captureInProgress flag is shared by the launcher and its callback so that only one capture
 * runs at a time.
 */
package com.fentavik.mine.ui.personalData

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityPersonalRealPeopleFaceRecognitionBinding
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 人脸识别
 */
@Route(path = "/mine/PersonalRealPeopleFaceRecognitionActivity")
class PersonalRealPeopleFaceRecognitionActivity :
    BaseActivity<ActivityPersonalRealPeopleFaceRecognitionBinding>() {

    private val mViewModel: MineViewModel by viewModel()
    /**
     * Empty until initData fills it. The click handler will not start a capture while it is blank,
     * and the same value goes to the comparison and to the result screen.
     */
    private var authImageUrl = ""
    // Guards against launching the capture screen twice
    private var captureInProgress = false

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * which the Activity Result API requires.
     */
    private val faceCaptureLauncher = registerForActivityResult(
        FaceCaptureContract()
    ) { outcome ->
        captureInProgress = false
        when (outcome) {
            is FaceCaptureOutcome.Captured -> mViewModel.requestCompareFace(
                outcome.capture,
                authImageUrl
            )
            is FaceCaptureOutcome.Failed -> showToast(outcome.message)
            // A cancelled capture only resets the flag above and shows nothing.
            FaceCaptureOutcome.Cancelled -> Unit
        }
    }

    private fun launchFaceCapture() {
        // Any tap that comes while a capture is open returns here without launching a second one.
        if (captureInProgress) {
            return
        }
        captureInProgress = true
        faceCaptureLauncher.launch(Unit)
    }


    override fun getLayoutId(): Int = R.layout.activity_personal_real_people_face_recognition

    override fun init() {
        initImmersionBar()
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.apply {
                titleBar(clToolbar)
                toolbar.apply {
                    setNavigationIcon(R.drawable.ic_arrow_black)
                    setNavigationOnClickListener { finish() }
                }
                tvTitle.text = getString(R.string.mine_personal_face_recognition_title)
            }
        }.init()
    }


    override fun initView() {
        mBinding?.apply {
            activity = this@PersonalRealPeopleFaceRecognitionActivity
        }
    }

    override fun initData() {
        authImageUrl = myInfo.headPortrait
    }

    override fun initViewModel() {
        // The spinner shows only when loading and needLoading are both true.
        mViewModel.loadingLiveData.observe(this) { loading ->
            showLoading(loading.loading && loading.needLoading)
        }

        mViewModel.compareFaceData.observe(this) {
            // Other states and a null result are ignored, so the user stays on this screen.
            if (it.dataState == DataState.STATE_SUCCESS) {

                it.result?.apply {
                    // Only success == 1 posts a null event on "updateUserDetails", so that its
                    // observers refresh the user details.
                    if (success == 1) {
                        LiveEventBus.get<Any>("updateUserDetails").post(null)
                    }

                    // A null live image URL becomes an empty string and is passed under both
                    // "result" and "liveImageUrl".
                    val liveImageUrl = this.liveImageUrl.orEmpty()
                    // The type extra is 1 when success is 1 and 2 for any other value, so success
                    // 0 gives type 2.
                    ARouter.getInstance().build("/mine/RealPeopleAuthenticationResultActivity")
                        .withString("result", liveImageUrl)
                        .withString("authImageUrl", authImageUrl)
                        .withString("liveImageUrl", liveImageUrl)
                        .withInt("type", if (this.success == 1) 1 else 2).navigateReplacing(this@PersonalRealPeopleFaceRecognitionActivity)

                }
            }
        }
    }

    override fun click(view: View) {
        if (view == mBinding?.tvStart) {
            // This is checked before any permission is requested, so the user sees no camera
            // prompt without a portrait.
            if (authImageUrl.isBlank()) {
                showToast("请先上传认证照片")
                return
            }
            val rxPermissions = RxPermissions(this)
            rxPermissions.requestBusinessCapture(Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        launchFaceCapture()
                    } else {
                        OpenPermissionDialog(mContext, "人脸检测需要相机权限") {
                            // A callback value of 2 opens the app settings, and other values do
                            // nothing here.
                            if (it == 2) AppUtil.toSettings(mContext)
                        }.show()
                    }
                }
        }
    }


}
