/*
 * Screen listing three greeting kinds (text, picture and voice), where each label reads "已设置" when
 * the matching profile field is non-empty and stays blank otherwise. initData fills the labels
 * from the in-memory myInfo and listens for the "updateChatSayHi" event. Each event calls
 * requestGetMyInfo, and the result comes back through the myInfoData observer registered in
 * initViewModel, which saves the profile and refreshes the labels. Clicks open the editor screens,
 * but picture and voice first require their permissions to be granted.
 */
package com.fentavik.mine.ui.chatSettings

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.network.DataState
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityGreetingsSettingsBinding
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/mine/AccostTemplateActivity")
class GreetingsSettingsActivity : BaseActivity<ActivityGreetingsSettingsBinding>() {
    /**
     * 创建viewmodel
     */
    private val mCommonViewModel by viewModel<CommonViewModel>()

    override fun getLayoutId() = R.layout.activity_greetings_settings

    override fun init() {
        initImmersionBar()
        // titleBar(clToolbar) lets ImmersionBar pad the toolbar below the status bar, and the
        // trailing init() applies these settings.
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.run {
                this@apply.titleBar(clToolbar)
                toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                toolbar.setNavigationOnClickListener { finish() }
                tvTitle.text = "打招呼用语"
            }
        }.init()
    }

    override fun initView() {
        mBinding?.activity = this
    }

    override fun initData() {
        mBinding?.run {
            // The event payload is ignored. Any event only triggers a profile re-fetch, and the
            // response is handled by the myInfoData observer, not here.
            LiveEventBus.get<Any>("updateChatSayHi").observe(this@GreetingsSettingsActivity) {
                mCommonViewModel.requestGetMyInfo()
            }
            // These first labels reflect the cached profile, which may be out of date until a
            // fresh response arrives.
            tvText.text = if (myInfo.sayHi.isNullOrEmpty()) "" else "已设置"
            tvPicture.text = if (myInfo.sayHiImage.isNullOrEmpty()) "" else "已设置"
            tvVoice.text = if (myInfo.sayHiVoice.isNullOrEmpty()) "" else "已设置"
        }
    }

    override fun initViewModel() {
        mBinding?.run {
            mCommonViewModel.loadingLiveData.observe(this@GreetingsSettingsActivity) {
                // The spinner follows the loading flag only when needLoading is set. Otherwise it
                // is forced off.
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            }
            mCommonViewModel.myInfoData.observe(this@GreetingsSettingsActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // A successful result that is not a MyInfoBean, or that
                    // prepareProfileForDisplay rejects by returning false, is dropped before
                    // anything is saved or shown.
                    val profile = it.result as? MyInfoBean ?: return@observe
                    if (!GoldBalanceCacheUpdater.prepareProfileForDisplay(profile)) return@observe
                }
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // This local myInfo shadows the imported one, so the labels below use the
                    // fresh response.
                    val myInfo = it.result as? MyInfoBean ?: return@observe
                    // A response with userId 0 or below still updates the labels, but it is not
                    // written to the "myInfo" preference key.
                    if (myInfo.userId > 0) {
                        SpUtils.put("myInfo", Gson().toJson(myInfo))
                    }
                    tvText.text = if (myInfo.sayHi.isNullOrEmpty()) "" else "已设置"
                    tvPicture.text = if (myInfo.sayHiImage.isNullOrEmpty()) "" else "已设置"
                    tvVoice.text = if (myInfo.sayHiVoice.isNullOrEmpty()) "" else "已设置"
                }
            }
        }
    }

    /**
     * Dispatch works by view identity, and a click on any other view does nothing.
     */
    override fun click(view: View) {
        mBinding?.run {
            if (view == llText) {
                ARouter.getInstance().build("/mine/GreetingsWordActivity").navigation()
            } else if (view == llPicture) {
                // RxPermissions emits true only when all three permissions are granted.
                RxPermissions(this@GreetingsSettingsActivity).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ).subscribe {
                    if (it) {
                        ARouter.getInstance()
                            .build("/mine/GreetingsPictureActivity")
                            .navigation()
                    } else {
                        // On denial, selection 2 opens the app settings. Any other selection takes
                        // no further action here.
                        OpenPermissionDialog(
                            mContext, "选择图片需要读取储存卡、相机权限",
                            onSelectClickListener = {
                                if (it == 2) {
                                    AppUtil.toSettings(mContext)
                                }
                            }
                        ).show()
                    }
                }
            } else if (view == llVoice) {
                // Voice asks for its permissions through requestBusinessCapture instead of calling
                // RxPermissions directly. The boolean it emits is handled the same way as in the
                // picture branch.
                requestBusinessCapture(
                    RxPermissions(this@GreetingsSettingsActivity),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                ).subscribe {
                    if (it) {
                        ARouter.getInstance().build("/mine/GreetingsVoiceActivity")
                            .navigation()
                    } else {
                        OpenPermissionDialog(
                            mContext, "选择语音需要读取储存卡、录音权限",
                            onSelectClickListener = {
                                if (it == 2) {
                                    AppUtil.toSettings(mContext)
                                }
                            }
                        ).show()
                    }
                }
            }
        }
    }
}
