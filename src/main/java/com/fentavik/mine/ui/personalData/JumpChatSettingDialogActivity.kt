/*
 * Dialog-style screen bound to its layout through data binding, with this activity set as the
 * binding's activity variable so clicks reach click. The dialog button navigates to the chat
 * settings route through ARouter and then closes. The close image only closes.
 */
package com.fentavik.mine.ui.personalData

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.mine.R
import com.fentavik.mine.databinding.ActivityJumpChatSettingDialogBinding

class JumpChatSettingDialogActivity : BaseActivity<ActivityJumpChatSettingDialogBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_jump_chat_setting_dialog
    }

    override fun init() {
        initImmersionBar(false)
    }

    override fun initView() {
        super.initView()
        mBinding?.activity = this
    }

    override fun click(view: View) {
        super.click(view)
        // Compares by identity to tell the two bound views apart.
        if (view === mBinding?.dialogButton) {
            ARouter.getInstance().build("/mine/ChatSettingsActivity").navigation()
            onBackPressed()
        } else if (view === mBinding?.imgCloseJcsd) {
            onBackPressed()
        }
    }
}
