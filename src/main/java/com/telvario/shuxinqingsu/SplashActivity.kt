package com.telvario.shuxinqingsu

import android.content.Intent
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.navigation.PageNavigation
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.google.gson.JsonParser
import com.telvario.shuxinqingsu.databinding.ActivitySplashBinding
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * 启动页：首次启动先征得隐私政策同意（之前不启动任何需授权的 SDK），之后未登录进入登录落地页，
 * 已登录进入主页；推送点击带来的 "ext" 打开它所指的聊天。
 */
@Route(path = "/app/SplashActivity")
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    override fun getLayoutId() = R.layout.activity_splash

    override fun init() {
    }

    override fun initView() {
        if (SpUtils.getBoolean("USER_AUTHORIZE")) {
            next()
        } else {
            mBinding?.llPrivacy?.isVisible = true
        }
    }

    override fun initListener() {
        mBinding?.apply {
            tvUserAgreement.setOnClickListener {
                PageNavigation.jumpToWebprivacy(mContext, Constants.agreementCodeYHFW, "用户服务协议")
            }
            tvPrivacyPolicy.setOnClickListener {
                PageNavigation.jumpToWebprivacy(mContext, Constants.agreementCodeYHYS, "用户隐私政策")
            }
            // Without consent the app can't be used: leaving is the only other way.
            tvDisagree.setOnClickListener { finish() }
            tvAgree.setOnClickListener {
                SpUtils.put("USER_AUTHORIZE", true)
                SpUtils.put("firstOpenApp", "true")
                MainApp.getInstance().reInitConfig()
                next()
            }
        }
    }

    // The splash only forwards; teen mode is enforced by the page it opens.
    override fun allowInTeenMode() = true

    /**
     * Not logged in -> the login landing page; logged in -> the main tabs, which open the chat of a
     * push click.
     */
    private fun next() {
        if (loginInfo.userId <= 0 || loginInfo.token.isBlank()) {
            ARouter.getInstance().build("/login/LoginHomeActivity").navigation(this)
        } else {
            val postcard = ARouter.getInstance().build("/app/MainActivity")
            chatOfPush(intent.getStringExtra("ext"))?.let { postcard.withSerializable("chatInfo", it) }
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this)
        }
        finish()
    }

    /**
     * The chat named by a push's "ext": TUIKit's offline-push JSON, whose "entity" holds the
     * sender's user id, nickname and the chat type (1 one-to-one, 2 group). Null when absent or
     * unreadable.
     */
    private fun chatOfPush(ext: String?): ChatInfo? = runCatching {
        val entity = JsonParser.parseString(ext).asJsonObject.getAsJsonObject("entity")
        ChatInfo().apply {
            id = entity.get("sender").asString
            type = entity.get("chatType")?.asInt ?: 1
            chatName = entity.get("nickname")?.asString ?: id
        }
    }.getOrNull()?.takeIf { !it.id.isNullOrBlank() }
}
