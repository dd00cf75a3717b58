/*
 * Runs the chat settings screen. It shows or hides the greetings and invisible-online entries
 * according to ChatSettingsOptions.current(), and closes itself when neither is available. It
 * labels the audio/video matching row from callSet and relabels it whenever a profile reload
 * succeeds after an "updateChatCover" event. Call beans posted on "avCall2ChatAct" are passed to
 * "avCallFromAct" only after camera, audio and storage permissions are granted. Taps on the two
 * entries open other screens through ARouter.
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
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.network.DataState
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityChatSettingsBinding
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.liteav.model.TRTCAVCallImpl
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/mine/ChatSettingsActivity")
class ChatSettingsActivity : BaseActivity<ActivityChatSettingsBinding>() {

    private val mViewModel: MineViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()
    override fun getLayoutId() = R.layout.activity_chat_settings

    /**
     * Returns right after finish() when no option is enabled, so views are never touched on a
     * closing screen. The divider shows only when both entries are shown: for example greetings
     * true and invisibleOnlineUsers false leaves the divider GONE.
     */
    private fun updateAvailableOptions() {
        val options = ChatSettingsOptions.current()
        if (!options.hasAny) {
            finish()
            return
        }
        mBinding?.run {
            tvGreetings.visibility = if (options.greetings) View.VISIBLE else View.GONE
            tvIsVisiableOnline.visibility = if (options.invisibleOnlineUsers) View.VISIBLE else View.GONE
            vIsvisiableOnline.visibility = if (options.greetings && options.invisibleOnlineUsers) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, so options changed on a screen opened from here apply on
        // return, and this screen may close at that point.
        updateAvailableOptions()
    }

    override fun init() {
        initImmersionBar()
        val bar = ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.let {
                titleBar(it.clToolbar)
                it.toolbar.run {
                    setNavigationIcon(R.drawable.ic_arrow_black)
                    setNavigationOnClickListener {
                        finish()
                    }
                }
                it.tvTitle.text = getString(R.string.mine_chat_settings_title)
            }
        }
        // init() is called only after apply has set the title bar, navigation icon, back action
        // and title, so the bar is applied with all of them.
        bar.init()
    }

    override fun initView() {
        mBinding?.run {
            activity = this@ChatSettingsActivity
            // The audio/video row and its divider are hidden here whatever callSet holds.
            llAVCall.visibility = View.GONE
            viewAVCall.visibility = View.GONE
        }
        // Checked during view setup so the first frame already reflects the options, before any
        // profile data arrives.
        updateAvailableOptions()
    }

    override fun initData() {
        mBinding?.run {
            // The observer is bound to this activity's lifecycle, so call events stop arriving
            // once it is destroyed.
            LiveEventBus.get("avCall2ChatAct", AVCallBean::class.java).observe(this@ChatSettingsActivity) {
                val rxPermissions = RxPermissions(this@ChatSettingsActivity)
                rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                ).subscribe { granted ->
                    if (granted) {
                        // The same bean is re-posted unchanged under a second key.
                        LiveEventBus.get("avCallFromAct", AVCallBean::class.java).post(it)
                    } else {
                        //拒绝授权
                        TRTCAVCallImpl.sharedInstance(mContext).rejectForUnavailableUi(it.inviteId)
                        // The call is rejected by inviteId before the dialog opens. In the dialog
                        // callback only type 2 opens the app settings; any other type does
                        // nothing.
                        OpenPermissionDialog(mContext, "音视频通话需要读取储存卡、相机、录音权限") { type ->
                            when (type) {
                                2 -> AppUtil.toSettings(mContext)
                            }
                        }.show()
                    }
                }
            }
            // Uses the cached myInfo. A value outside 0 to 3 leaves the layout's default text in
            // place.
            when (myInfo.callSet) {
                0 -> tvAVCall.text = "接听音视频速配"
                1 -> tvAVCall.text = "仅接听语音速配"
                2 -> tvAVCall.text = "仅接听视频速配"
                3 -> tvAVCall.text = "暂不接听"
            }

            LiveEventBus.get<Any>("updateChatCover").observe(this@ChatSettingsActivity) {
                // Only requests a refetch; the returned profile is handled by the myInfoData
                // observer.
                mCommonViewModel.requestGetMyInfo()
            }
        }
    }

    override fun initViewModel() {
        mBinding?.let { binding ->
            mViewModel.loadingLiveData.observe(this) {
                // The loader is shown only when needLoading is set; otherwise it is always hidden.
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }
            mViewModel.updateChatData.observe(this) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    mViewModel.showToast("修改成功")
                    // Only a successful update shows the toast and broadcasts with a null payload;
                    // failures are silent here.
                    LiveEventBus.get<Any>("updateUserDetails").post(null)
                }
            }
            mCommonViewModel.loadingLiveData.observe(this) {
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }
            mCommonViewModel.myInfoData.observe(this) { result ->
                if (result.dataState == DataState.STATE_SUCCESS) {
                    // Only continue once the profile is ready for display
                    if (result.result?.let { GoldBalanceCacheUpdater.prepareProfileForDisplay(it) } != true) {
                        // Stops when the result is null or prepareProfileForDisplay does not
                        // return true, so nothing is cached and no label changes.
                        return@observe
                    }
                }

                if (result.dataState == DataState.STATE_SUCCESS) {
                    result.result?.let {
                        // Profiles with userId 0 or less are not saved, but the options and label
                        // below are still updated.
                        if (it.userId > 0) {
                            //保存个人信息
                            SpUtils.put("myInfo", Gson().toJson(it))
                        }
                        updateAvailableOptions()
                        when (it.callSet) {
                            0 -> binding.tvAVCall.text = "接听音视频速配"
                            1 -> binding.tvAVCall.text = "仅接听语音速配"
                            2 -> binding.tvAVCall.text = "仅接听视频速配"
                            3 -> binding.tvAVCall.text = "暂不接听"
                        }
                    }

                }
            }
        }
    }

    /**
     * Matches by comparing the clicked view with the binding's views; if the binding is null, no
     * branch matches.
     */
    override fun click(view: View) {
        when (view) {
            mBinding?.llAVCall -> {
            }
            mBinding?.tvGreetings -> {
                ARouter.getInstance().build("/mine/AccostTemplateActivity").navigation()
            }
            mBinding?.tvIsVisiableOnline -> {
                ARouter.getInstance().build("/mine/InvisibleOnLineListActivity").navigation()
            }
        }
    }
}
