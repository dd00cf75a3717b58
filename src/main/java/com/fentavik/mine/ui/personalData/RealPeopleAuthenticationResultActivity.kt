/*
 * Runs the real-person avatar check: a certification photo is compared with a live face capture,
 * and the result is shown as a success or failure panel. initData reads the photo and live-image
 * URLs and the initial result type from the intent. Tapping tvSure picks and uploads a new photo
 * through CommonViewModel. Its singleFileData observer sets imagePath and starts the
 * camera-permission and capture path, and faceCaptureLauncher hands the capture to MineViewModel
 * for comparison. compareFaceData switches the panels, and on success refreshes the profile, which
 * myInfoData persists locally and pushes to the IM self profile.
 */
package com.fentavik.mine.ui.personalData

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.view.View
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.bean.UploadType
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.GlideEngine
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.PictureSelectorUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityRealPeopleAuthenticationResultBinding
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @Description: 真人头像认证
 */
@Route(path = "/mine/RealPeopleAuthenticationResultActivity")
class RealPeopleAuthenticationResultActivity : BaseActivity<ActivityRealPeopleAuthenticationResultBinding>() {
    /**
     * mViewModel runs the face comparison, while mCommonViewModel handles photo upload and the
     * profile and user-detail requests.
     */
    private val mViewModel: MineViewModel by viewModel()
    internal val mCommonViewModel by viewModel<CommonViewModel>()
    /**
     * Certification photo URL compared against the live capture; a blank value stops
     * startCaptureWithPermission before any permission request.
     */
    private var imagePath = ""//认证图片
    /**
     * 1 selects the success panel and any other value the failure panel; initData overwrites this
     * default.
     */
    private var type = 1
    /**
     * Kept apart from realImagePath only at startup, where realImagePath falls back to it; after a
     * comparison both hold the same URL.
     */
    private var realImageUrl = ""// 活体检测图片
    /**
     * URL shown in ivCover.
     */
    private var realImagePath = ""// 活体检测图片
    /**
     * Set just before the launcher starts and cleared in its callback for every outcome, so a
     * second tap cannot start a second capture while one is open.
     */
    private var captureInProgress = false

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private val faceCaptureLauncher = registerForActivityResult(FaceCaptureContract()) { outcome ->
        captureInProgress = false
        when (outcome) {
            is FaceCaptureOutcome.Captured -> {
                // Both live-image values are cleared before comparing, so a failed comparison does
                // not leave the previous capture's URL in place.
                realImageUrl = ""
                realImagePath = ""
                // The capture is compared with the current certification photo, and the response
                // arrives in compareFaceData.
                mViewModel.requestCompareFace(outcome.capture, imagePath)
            }

            is FaceCaptureOutcome.Failed -> showToast(outcome.message)
            // Cancelling does nothing beyond the flag reset above.
            FaceCaptureOutcome.Cancelled -> Unit
        }
    }

    private fun launchFaceCapture() {
        // Repeated calls while a capture is open return here without launching again.
        if (captureInProgress) return
        captureInProgress = true
        faceCaptureLauncher.launch(Unit)
    }

    companion object {
        /**
         * Intent extra keys for the certification photo URL and the live image URL.
         */
        const val EXTRA_AUTH_IMAGE_URL = "authImageUrl"
        const val EXTRA_LIVE_IMAGE_URL = "liveImageUrl"
    }

    override fun getLayoutId(): Int = R.layout.activity_real_people_authentication_result

    override fun init() {
        // The toolbar is set as the immersion bar's title bar so that it sits below the status
        // bar.
        initImmersionBar()
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.let {
                titleBar(it.clToolbar)
                it.toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                it.toolbar.setNavigationOnClickListener { finish() }
                it.tvTitle.text = "真人头像认证"
            }
        }.init()
    }

    override fun initView() {
        mBinding?.apply {
            // Gives the layout binding a reference to this activity.
            activity = this@RealPeopleAuthenticationResultActivity
        }
    }

    override fun initData() {
        mBinding?.apply {
            // With no extra, the current profile avatar is used as the certification photo.
            imagePath = intent?.getStringExtra(EXTRA_AUTH_IMAGE_URL) ?: myInfo.headPortrait
            realImageUrl = intent?.getStringExtra(EXTRA_LIVE_IMAGE_URL) ?: ""
            // The "result" extra wins for display; for example, when it is absent and liveImageUrl
            // is "x.jpg", ivCover shows "x.jpg".
            realImagePath = intent?.getStringExtra("result") ?: ""
            if (realImagePath.isBlank()) {
                realImagePath = realImageUrl
            }
            loadImage(
                mContext, ivHead, imagePath,
                R.drawable.ic_head_default
            )
            GlideEngine().loadImage(mContext, realImagePath, ivCover)
            // A missing intent or missing "type" gives 2, so the failure panel shows by default.
            type = intent?.extras?.getInt("type", 2) ?: 2

            // For example, type 1 hides clFail and shows clSuccess; 2 or any other value does the
            // opposite.
            clFail.visibility = if (type == 1) View.GONE else View.VISIBLE
            clSuccess.visibility = if (type == 1) View.VISIBLE else View.GONE

            //获取最新用户信息
            mCommonViewModel.requestGetMyInfo(true)
        }
    }

    override fun initViewModel() {
        mBinding?.apply {
            // Shares showLoading with the common view model's loading observer, so the most recent
            // emission from either decides the spinner.
            mViewModel.loadingLiveData.observe(this@RealPeopleAuthenticationResultActivity) {
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            }
            mViewModel.compareFaceData.observe(this@RealPeopleAuthenticationResultActivity) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        // A successful state with a null result changes nothing on screen.
                        it.result?.let { data ->
                            realImageUrl = data.liveImageUrl ?: ""
                            realImagePath = data.liveImageUrl ?: ""
                            GlideEngine().loadImage(mContext, realImagePath, ivCover)

                            // Only success == 1 counts as passed; 0 or any other value maps to 2.
                            type =
                                if (data.success == 1) {
                                    1
                                } else {
                                    2
                                }
                            if (type == 1) {
                                clFail.visibility = View.GONE
                                clSuccess.visibility = View.VISIBLE
                                // Posts a null payload on "updateUserDetails" for other observers,
                                // then refetches the profile, which lands in the myInfoData
                                // observer below.
                                LiveEventBus.get<Any>("updateUserDetails").post(null)//刷新个人信息
                                mCommonViewModel.requestGetMyInfo()
                            } else {
                                clFail.visibility = View.VISIBLE
                                clSuccess.visibility = View.GONE
                            }
                        }
                    }

                    else -> {}
                }
            }


            //获取用户信息
            mCommonViewModel.requestGetUserDetail(loginInfo.userId)
            mCommonViewModel.loadingLiveData.observe(this@RealPeopleAuthenticationResultActivity) {
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            }
            //上传图片结果
            mCommonViewModel.singleFileData.observe(this@RealPeopleAuthenticationResultActivity) {
                // The upload returns only a key, so the displayable URL is the IMAGE_HTTP prefix
                // followed by that key.
                imagePath = NetWorkConstants.IMAGE_HTTP + it.key
                loadImage(mContext, ivHead, imagePath, R.drawable.ic_head_default)
                // A finished upload goes straight into the permission check and face capture, with
                // no second tap needed.
                startCaptureWithPermission()
            }
            mCommonViewModel.myInfoData.observe(this@RealPeopleAuthenticationResultActivity) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        val myInfoBean = it.result
                        // The profile is applied only when the state is success, the result is
                        // non-null, and prepareProfileForDisplay returns true; otherwise the
                        // observer returns early.
                        if (myInfoBean == null || !GoldBalanceCacheUpdater.prepareProfileForDisplay(myInfoBean)) {
                            return@observe
                        }
                    }
                    else -> return@observe
                }
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        val myInfoBean = it.result
                        if (null != myInfoBean) {
                            // A cached "myInfo" is written only for a positive userId.
                            if (myInfoBean.userId > 0) {
                                SpUtils.put("myInfo", Gson().toJson(myInfoBean))
                            }

                            //更新im信息
                            val list = ArrayList<String>()
                            // The IM SDK is queried for the logged-in user's own profile.
                            list.add(loginInfo.userId.toString())
                            V2TIMManager.getInstance().getUsersInfo(list, object :
                                V2TIMValueCallback<MutableList<V2TIMUserFullInfo>> {
                                override fun onSuccess(data: MutableList<V2TIMUserFullInfo>) {
                                    // The first returned entry is treated as the user's own IM
                                    // profile and has its avatar, nickname and gender overwritten.
                                    val v2TIMSelfUserInfo = data[0]
                                    v2TIMSelfUserInfo.faceUrl = myInfoBean.headPortrait
                                    v2TIMSelfUserInfo.nickname = myInfoBean.nickName
                                    v2TIMSelfUserInfo.gender = myInfoBean.sex
                                    // Both IM calls are asynchronous and their callbacks are
                                    // empty, so the loginInfo updates below run straight away
                                    // whatever IM returns.
                                    V2TIMManager.getInstance()
                                        .setSelfInfo(v2TIMSelfUserInfo, object : V2TIMCallback {
                                            override fun onSuccess() {
                                            }

                                            override fun onError(code: Int, desc: String?) {
                                            }
                                        })
                                }

                                override fun onError(
                                    code: Int,
                                    desc: String?
                                ) {
                                }
                            })

                            // Profile fields are copied into loginInfo, which is then saved to
                            // SpUtils as JSON under "loginInfo".
                            loginInfo.status = myInfoBean.status
                            loginInfo.headPortrait = myInfoBean.headPortrait
                            loginInfo.nickName = myInfoBean.nickName
                            loginInfo.sex = myInfoBean.sex
                            loginInfo.lvMember = myInfoBean.lvMember
                            SpUtils.put("loginInfo", Gson().toJson(loginInfo))

                            logInfo = null
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun startCaptureWithPermission() {
        // Capture requires a certification photo, because the comparison needs imagePath.
        if (imagePath.isBlank()) {
            showToast("请先上传认证照片")
            return
        }
        // Checked again here so no camera permission request is made while a capture is already
        // open.
        if (captureInProgress) return
        // Camera permission is requested first; if it is refused, a dialog explains why, and its
        // callback value 2 opens the app settings.
        RxPermissions(this).requestBusinessCapture(Manifest.permission.CAMERA).subscribe { b ->
            if (b) {
                launchFaceCapture()
            } else {
                OpenPermissionDialog(
                    mContext,
                    "人脸检测需要相机权限"
                ) {
                    if (it == 2) {
                        AppUtil.toSettings(mContext)
                    }
                }.show()
            }
        }
    }

    override fun click(view: View) {
        mBinding?.apply {
            when (view) {
                tvSure -> {
                    // Storage and camera permissions must all be granted before the photo-source
                    // menu is shown.
                    RxPermissions(this@RealPeopleAuthenticationResultActivity).run {
                        request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                        ).subscribe { b ->
                            if (b) {
                                MoreMenuDialog(
                                    mContext,
                                    arrayListOf(
                                        DialogMenuBean("拍照上传", 1),
                                        DialogMenuBean("从相册选择", 2),
                                    )
                                ) {
                                    // Menu item 1 opens the camera (true) and item 2 the album; a
                                    // single image is taken, cropped, and compressed with a 200
                                    // minimum size.
                                    PictureSelectorUtils().selectPic(
                                        this@RealPeopleAuthenticationResultActivity,
                                        it.clickType == 1,
                                        maxSelectNum = 1,
                                        isCrop = true,
                                        isCompress = true,
                                        minimumCompressSize = 200
                                    ) {
                                        // The compressed file of the single selected image is the
                                        // one uploaded.
                                        val path =
                                            it[0].compressPath
                                        // The upload result comes back through singleFileData,
                                        // which updates imagePath and starts the capture.
                                        mCommonViewModel.uploadImage2(
                                            this@RealPeopleAuthenticationResultActivity,
                                            path,
                                            UploadType.TYPE_0,
                                            true,
                                            3
                                        )
                                    }
                                }.show()
                            } else {
                                OpenPermissionDialog(
                                    mContext,
                                    "选择认证照片需要读取储存卡、相机权限"
                                ) {
                                    if (it == 2) {
                                        AppUtil.toSettings(mContext)
                                    }
                                }.show()
                            }
                        }
                    }
                }
                tvAgain -> {
                    // A retry reuses the current imagePath and starts a new capture without
                    // uploading again.
                    startCaptureWithPermission()
                }
            }
        }
    }
}
