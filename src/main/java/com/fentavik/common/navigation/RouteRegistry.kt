package com.fentavik.common.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IRouteGroup

/**
 * ARouter's routes, registered by code. ARouter finds its generated route tables by scanning the
 * app's dex files, which the JVM host lacks, so the routed classes (each also carries its
 * `@Route(path = ...)`) are listed in [ROUTES] by class name and added here at start-up. A class
 * that is not in the build is skipped.
 */
object RouteRegistry {
    /** path -> class name: one line per `@Route` page; an area adds its new routed pages here. */
    private val ROUTES = linkedMapOf(
        "/app/MainActivity" to "com.telvario.shuxinqingsu.MainActivity",
        "/app/SplashActivity" to "com.telvario.shuxinqingsu.SplashActivity",
        "/common/WebViewActivity" to "com.fentavik.common.ui.web.WebViewActivity",
        "/common/WebViewContentActivity" to "com.fentavik.common.ui.web.WebViewContentActivity",
        "/dynamic/PublishDynamicMenuActivity" to "com.fentavik.dynamic.ui.publish.PublishDynamicActivity",
        "/dynamic/PublishDynamicPictureActivity" to "com.fentavik.dynamic.ui.publish.PublishDynamicPictureActivity",
        "/dynamic/PublishDynamicVideoActivity" to "com.fentavik.dynamic.ui.publish.PublishDynamicVideoActivity",
        "/dynamic/VideoPreviewActivity" to "com.fentavik.dynamic.ui.publish.VideoPreviewActivity",
        "/home/PersonalDetailsActivity" to "com.fentavik.home.ui.PersonalDetailsActivity",
        "/home/PersonalDynamicActivity" to "com.fentavik.home.ui.PersonalDynamicActivity",
        "/home/SearchActivity" to "com.fentavik.home.ui.SearchActivity",
        "/home/SearchResultActivity" to "com.fentavik.home.ui.SearchResultActivity",
        "/home/TopicDetailsActivity" to "com.fentavik.home.ui.TopicDetailsActivity",
        "/login/LoginActivity" to "com.fentavik.login.ui.LoginActivity",
        "/login/LoginHomeActivity" to "com.fentavik.login.ui.LoginHomeActivity",
        "/login/LoginSmsActivity" to "com.fentavik.login.ui.LoginSmsActivity",
        "/message/CallActivity" to "com.fentavik.message.ui.call.CallActivity",
        "/message/ChatActivity" to "com.fentavik.message.ui.ChatActivity",
        "/message/TRTCAudioCallActivity" to "com.fentavik.message.ui.call.TRTCAudioCallActivity",
        "/message/TRTCVideoCallActivity" to "com.fentavik.message.ui.call.TRTCVideoCallActivity",
        "/mine/ChatSettingsActivity" to "com.fentavik.mine.ui.chatSettings.ChatSettingsActivity",
        "/mine/JumpChatSettingDialogActivity" to "com.fentavik.mine.ui.personalData.JumpChatSettingDialogActivity",
        "/mine/PaymentAccountActivity" to "com.fentavik.mine.ui.integral.PaymentAccountActivity",
        "/mine/PersonalDataActivity" to "com.fentavik.mine.ui.personalData.PersonalDataActivity",
        "/mine/RealPeopleAuthenticationActivity" to "com.fentavik.mine.ui.personalData.RealPeopleAuthenticationActivity",
        "/mine/RealPeopleAuthenticationResultActivity" to "com.fentavik.mine.ui.personalData.RealPeopleAuthenticationResultActivity",
        "/mine/TaskCenterActivity" to "com.fentavik.mine.ui.task.TaskCenterActivity",
        "/mine/AccostTemplateActivity" to "com.fentavik.mine.ui.chatSettings.GreetingsSettingsActivity",
        "/mine/PersonalAuthenticationActivity" to "com.fentavik.mine.ui.personalData.PersonalFaceRecognitionActivity",
        "/mine/PersonalRealPeopleFaceRecognitionActivity" to "com.fentavik.mine.ui.personalData.PersonalRealPeopleFaceRecognitionActivity",
    )

    /** ARouter's own service group (its interceptor service), which ARouter.init looks up. */
    private const val AROUTER_GROUP = "com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$arouter"

    private var installed = false

    /** Adds ARouter's own services and every route in [ROUTES]; call before ARouter.init. */
    @JvmStatic
    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        (Class.forName(AROUTER_GROUP).getConstructor().newInstance() as IRouteGroup).let {
            LogisticsCenter.addRouteGroupDynamic("arouter", it)
        }
        ROUTES.mapNotNull { (path, name) ->
            runCatching { path to Class.forName(name) }.getOrNull()
        }.forEach { (path, cls) -> register(path, cls) }
    }

    /** Registers one routed class under its "/group/Name" path. */
    @JvmStatic
    fun register(path: String, destination: Class<*>) {
        val group = path.split('/')[1]
        val type = when {
            Activity::class.java.isAssignableFrom(destination) -> RouteType.ACTIVITY
            Fragment::class.java.isAssignableFrom(destination) -> RouteType.FRAGMENT
            IProvider::class.java.isAssignableFrom(destination) -> RouteType.PROVIDER
            else -> RouteType.UNKNOWN
        }
        LogisticsCenter.addRouteGroupDynamic(group) { atlas ->
            atlas[path] = RouteMeta.build(type, destination, path, group, null, -1, Int.MIN_VALUE)
        }
    }
}
