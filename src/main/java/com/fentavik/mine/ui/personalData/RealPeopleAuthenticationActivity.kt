/*
 * Lets the user set a reference portrait and then check it against a live face capture. The
 * reference URL in imagePath starts as the profile's headPortrait and is replaced whenever a
 * picked photo finishes uploading through CommonViewModel. The confirm button needs a non-blank
 * imagePath and the camera permission, then launches the face capture contract. A Captured result
 * sends the capture and imagePath to MineViewModel.requestCompareFace, and a successful
 * compareFaceData response replaces this screen with the result screen. captureInProgress stays
 * true from launch until the result callback, so only one capture can be pending at a time.
 */
package com.fentavik.mine.ui.personalData

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.bean.UploadType
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.utils.PictureSelectorUtils
import com.fentavik.common.utils.loadImage
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.common.widget.dialog.PermissInfoAlertDialog
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityRealPeopleAuthenticationBinding
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ARouter path used by other modules to open this screen.
 */
@Route(path = "/mine/RealPeopleAuthenticationActivity")
class RealPeopleAuthenticationActivity : BaseActivity<ActivityRealPeopleAuthenticationBinding>() {

    /**
     * Set in launchFaceCapture and cleared only in the faceCaptureLauncher callback.
     */
    private var captureInProgress = false
    /**
     * Reference portrait URL used for the comparison; a blank value makes the confirm button show
     * a toast instead of starting capture.
     */
    private var imagePath = ""

    private val mViewModel: MineViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()

    /**
     * The flag is cleared before branching, so every outcome, including cancellation, allows a new
     * attempt. The comparison uses imagePath as it is when the result arrives.
     */
    private val faceCaptureLauncher = registerForActivityResult(FaceCaptureContract()) { outcome ->
        captureInProgress = false
        when (outcome) {
            is FaceCaptureOutcome.Captured -> mViewModel.requestCompareFace(
                outcome.capture,
                imagePath
            )

            is FaceCaptureOutcome.Failed -> showToast(outcome.message)
            // A cancelled capture leaves the user on this screen with nothing sent.
            FaceCaptureOutcome.Cancelled -> Unit
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_real_people_authentication

    private fun launchFaceCapture() {
        // Drops repeated taps while the capture screen is still pending, so the contract is
        // launched once per attempt.
        if (captureInProgress) return
        captureInProgress = true
        faceCaptureLauncher.launch(Unit)
    }

    override fun init() {
        initImmersionBar()
        // Pads the toolbar below the status bar, hides its divider and makes the back arrow finish
        // the activity.
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.apply {
                titleBar(clToolbar)
                toolbarLine.visibility = View.GONE
                toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                toolbar.setNavigationOnClickListener {
                    finish()
                }
                tvTitle.text = "真人头像认证"
            }
        }.init()
    }

    override fun initView() {
        // Hands this activity to the data-binding layout as its activity variable.
        mBinding?.setActivity(this)

    }

    override fun initData() {
        // The current profile portrait is the starting reference, so a user with one can confirm
        // without uploading.
        imagePath = myInfo.headPortrait
        mBinding?.apply {
            loadImage(mContext, ivHeader, imagePath, R.drawable.ic_head_default)
        }
    }

    override fun initViewModel() {

        // Both view models drive the same loading indicator, shown only when loading and
        // needLoading are both true.
        mViewModel.loadingLiveData.observe(this) {
            showLoading(it.loading && it.needLoading)
        }
        mCommonViewModel.loadingLiveData.observe(this) {
            showLoading(it.loading && it.needLoading)
        }
        // Only STATE_SUCCESS with a non-null result leads anywhere; other states are ignored here.
        mViewModel.compareFaceData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                it.result?.apply {
                    // On a match (success == 1), updateUserDetails is posted before navigating, so
                    // listeners can refresh the user's details.
                    if (success == 1) LiveEventBus.get<Any>("updateUserDetails")
                        .post(null)
                    // The result screen replaces this one. "result" and "liveImageUrl" both carry
                    // liveImageUrl or "" if it is null.
                    ARouter.getInstance()
                        .build("/mine/RealPeopleAuthenticationResultActivity")
                        .withString("result", liveImageUrl ?: "")
                        .withString("authImageUrl", imagePath)
                        .withString("liveImageUrl", liveImageUrl ?: "")
                        .withInt(
                            "type", when (it.result?.success) {
                                // success 1 gives type 1; any other value, including null, gives
                                // type 2.
                                1 -> 1
                                else -> 2
                            }
                        ).navigateReplacing(this@RealPeopleAuthenticationActivity)
                }
            }
        }
        // An upload result becomes the new reference: IMAGE_HTTP plus the returned key, shown in
        // ivHeader and used by the next comparison.
        mCommonViewModel.singleFileData.observe(
            this
        ) {
            imagePath = NetWorkConstants.IMAGE_HTTP + it.key
            mBinding?.apply {
                loadImage(mContext, ivHeader, imagePath, R.drawable.ic_head_default)
            }
        }
    }

    /**
     * Chooses the branch by comparing the clicked view with the binding's views by identity.
     */
    override fun click(view: View) {
        mBinding?.let { binding ->
            when (view) {
                binding.tvUpload -> {

                    var permissDialog: PermissInfoAlertDialog? = null
                    val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    // Keeps the explanation dialog returned here so the request callback can
                    // dismiss it once the user has answered.
                    permissDialog = PermissionUtils.checkPermissionWithDialog(
                        this@RealPeopleAuthenticationActivity,
                        permissions,
                        "存储权限:用于数据缓存和聊天数据的缓存；\n相机权限:用于拍照和图片选取；"
                    )

                    // RxPermissions emits a single true only when all three permissions are
                    // granted, and false if any is denied.
                    RxPermissions(this@RealPeopleAuthenticationActivity).request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                    ).subscribe { granted ->
                        permissDialog?.dismiss()
                        if (granted) {
                            val menuList = arrayListOf(
                                DialogMenuBean("拍照上传", 1),
                                DialogMenuBean("从相册选择", 2)
                            )
                            // A clickType of 1 passes true to selectPic, and 2 passes false. One
                            // image is compressed and cropped, then its compressPath is uploaded.
                            MoreMenuDialog(mContext, menuList) { menu ->
                                PictureSelectorUtils().selectPic(
                                    this@RealPeopleAuthenticationActivity,
                                    menu.clickType == 1,
                                    maxSelectNum = 1,
                                    isCompress = true,
                                    isCorp = true,
                                    minimumCompressSize = 200,
                                    onResult = {
                                        mCommonViewModel.uploadImage2(
                                            this@RealPeopleAuthenticationActivity,
                                            it[0].compressPath,
                                            UploadType.TYPE_0,
                                            true,
                                            3
                                        )
                                    }
                                )
                            }.show()

                        } else {
                            //权限被禁止
                            OpenPermissionDialog(
                                mContext,
                                "选择图片需要读取储存卡、相机权限"
                            ) {
                                // Only choice 2 opens the app's system settings.
                                if (it == 2) AppUtil.toSettings(mContext)
                            }.show()
                        }

                    }
                }
                binding.tvSure -> {
                    myInfo
                    // Without a reference image there is nothing to compare, so capture is not
                    // started.
                    if (imagePath.isBlank()) showToast("请先上传认证照片") else {

                        var permissDialog: PermissInfoAlertDialog? = null
                        val permissions = arrayOf(
                            Manifest.permission.CAMERA
                        )
                        // Asks only for the camera, since the reference image is already uploaded.
                        permissDialog = PermissionUtils.checkPermissionWithDialog(
                            this@RealPeopleAuthenticationActivity,
                            permissions,
                            "相机权限：用于采集人脸并完成认证"
                        )


                        // doFinally also dismisses the explanation dialog when the stream ends or
                        // is disposed, not only when it emits.
                        requestBusinessCapture(
                            RxPermissions(this@RealPeopleAuthenticationActivity),
                            Manifest.permission.CAMERA
                        )
                            .doFinally { permissDialog?.dismiss() }
                            .subscribe { granted ->
                                permissDialog?.dismiss()
                                if (granted) {
                                    // Launches capture only after permission is granted;
                                    // launchFaceCapture still ignores the call if a capture is
                                    // pending.
                                    launchFaceCapture()
                                } else {
                                    // A denial shows a dialog that can send the user to settings
                                    // instead of launching capture.
                                    OpenPermissionDialog(
                                        mContext,
                                        "人脸检测需要相机权限"
                                    ) {
                                        if (it == 2) AppUtil.toSettings(mContext)
                                    }.show()
                                }
                            }

                    }
                }
            }
        }
    }
}
