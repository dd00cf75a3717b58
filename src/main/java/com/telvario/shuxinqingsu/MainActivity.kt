package com.telvario.shuxinqingsu

import android.Manifest
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.helper.chatTip.CustomChatTipMessage
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.support.BnvMediator
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.message.viewModel.MessageViewModel
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvario.shuxinqingsu.databinding.ActivityMainBinding
import com.telvario.shuxinqingsu.service.VendorPushRegistrar
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 主页：底部导航（BottomNavigationView + ViewPager2，经 BnvMediator 绑定）承载首页、视频、动态、
 * 消息、我的五个页签；登录 IM，注册厂商推送，打开 "chatInfo" 指定的聊天。
 */
@Route(path = "/app/MainActivity")
class MainActivity : BaseActivity<ActivityMainBinding>() {

    val mViewModel by viewModel<CommonViewModel>()
    val mVMMessage by viewModel<MessageViewModel>()

    /** The compressed avatar picked in the first-run gender/avatar step, kept for its upload. */
    var imagePath: String = ""

    /** Set when the user is sent to the app's settings to grant a permission. */
    var openSettings = false

    override fun getLayoutId() = R.layout.activity_main

    override fun init() {
    }

    override fun initView() {
        mBinding?.apply {
            viewPager2.isUserInputEnabled = false
            viewPager2.offscreenPageLimit = TABS.size
            viewPager2.adapter = object : FragmentStateAdapter(this@MainActivity) {
                override fun getItemCount() = TABS.size

                override fun createFragment(position: Int) = tabFragment(position)
            }
            BnvMediator(bnv, viewPager2).attach()
        }
    }

    override fun initListener() {
        // The video pages ask for the permissions through the host until "permission_request" is "1".
        LiveEventBus.get<Any>("toApplyPermission").observe(this) {
            applyPermission(IntentPermissionHandler(this))
        }
    }

    override fun initData() {
        if (SpUtils.getString("permission_request", "0") != "1") {
            applyPermission(InitDataFirstPermissionHandler(this))
        }
        ImSessionManager.login(
            loginInfo.userId.toString(), SpUtils.getString("imLoginSign").orEmpty(), ImLoginCallback()
        )
        VendorPushRegistrar.register(this)
        openChat(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openChat(intent)
    }

    /**
     * Camera and microphone for the video and voice chats: once both are granted
     * "permission_request" is "1", else a dialog offers the app's settings ([onChoice] gets 2).
     */
    private fun applyPermission(onChoice: (Int) -> Unit) {
        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .subscribe { granted ->
                if (granted) {
                    SpUtils.put("permission_request", "1")
                } else {
                    OpenPermissionDialog(mContext, "视频、语音聊天需要相机和麦克风权限", onChoice).show()
                }
            }
    }

    /**
     * A notification or push click hands the chat to open as "chatInfo".
     */
    private fun openChat(intent: Intent) {
        val chatInfo = intent.getSerializableExtra("chatInfo") as? ChatInfo ?: return
        intent.removeExtra("chatInfo")
        ARouter.getInstance().build("/message/ChatActivity")
            .withSerializable("chatInfo", chatInfo)
            .navigation(this)
    }

    /**
     * The fragment of a tab, made from its class when the area's page is in the build, else a
     * placeholder with the tab's title.
     */
    private fun tabFragment(position: Int): Fragment {
        val (className, title) = TABS[position]
        return runCatching { Class.forName(className).getConstructor().newInstance() as Fragment }
            .getOrElse { TabPlaceholderFragment.newInstance(getString(title)) }
    }

    /**
     * Sends a grey tip line ("chat_tip") from [selfUserId] into the chat with [destUserId].
     */
    fun sendChatTip(msg: String, destUserId: String, selfUserId: String, tipType: String, roomType: String) {
        val tip = CustomChatTipMessage().apply {
            chatTip = msg
            type = tipType
        }
        val manager = V2TIMManager.getMessageManager()
        val message = manager.createCustomMessage(Gson().toJson(tip).toByteArray())
        manager.sendMessage(message, destUserId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(message: V2TIMMessage) {}
                override fun onError(code: Int, desc: String?) {
                    showToast(desc)
                }
            })
    }

    companion object {
        /** The tabs in menu order: the class of each area's page and its title. */
        private val TABS = listOf(
            "com.fentavik.home.ui.HomeFragment" to R.string.app_tab_home,
            "com.fentavik.home.ui.VideoFragment" to R.string.app_tab_video,
            "com.fentavik.dynamic.ui.DynamicFragment" to R.string.app_tab_dynamic,
            "com.fentavik.message.ui.MessageFragment" to R.string.app_tab_message,
            "com.fentavik.mine.ui.MineFragment" to R.string.app_tab_mine,
        )
    }
}
