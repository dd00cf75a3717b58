/*
 * Boots the app process: it hands call hooks to the common module's bridges, starts routing,
 * dependency injection and UI libraries, and holds back the Bugly, UMeng, TUIKit, RichAuth and
 * MHSDK setup until the stored consent flag is set or reInitConfig is called. Before onCreate,
 * attachBaseContext builds a ModuleApplication by class name, attaches it to the base context
 * through reflection and runs its onCreate. Once initTencent runs, the same object becomes the
 * activity lifecycle callback: it counts started activities to find foreground and background
 * transitions and passes them to the call, push, balance and session managers. When
 * CustomerServiceLauncher reports an SDK process, only the launcher is configured there.
 */
package com.telvario.shuxinqingsu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.util.Log

import androidx.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter
import com.telvario.shuxinqingsu.service.CrashManager
import com.telvario.shuxinqingsu.service.MyWakedService
import com.blankj.utilcode.util.LogUtils
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.hjq.toast.ToastUtils
import com.fentavik.common.ModuleApplication
import com.fentavik.common.appreciation.AppreciationChatController
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallBusinessResumeBridge
import com.fentavik.common.call.CallChatNavigation
import com.fentavik.common.call.CallControlBridge
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallIncomingUiBridge
import com.fentavik.common.call.CallMandatoryUiBridge
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.CallSecureWindowController
import com.fentavik.common.call.CallTaskRemovalBridge
import com.fentavik.common.customer.CustomerServiceLauncher
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.helper.ConfigHelper
import com.fentavik.common.helper.accostedMsg.ChatUpChatController
import com.fentavik.common.helper.awardAudio.AwardAudioChatController
import com.fentavik.common.helper.awardGift.AwardGiftChatController
import com.fentavik.common.helper.awardImage.AwardImageChatController
import com.fentavik.common.helper.awardText.AwardTextChatController
import com.fentavik.common.helper.callTimeMsg.CallTimeChatController
import com.fentavik.common.helper.chatTip.ChatTipChatController
import com.fentavik.common.helper.dynamic.DynamicChatController
import com.fentavik.common.helper.inviteGift.InviteGiftChatController
import com.fentavik.common.helper.noAwardGift.NoAwardGiftChatController
import com.fentavik.common.helper.noBalance.NoBalanceTextChatController
import com.fentavik.common.helper.receiveAudio.ReceiveAudioChatController
import com.fentavik.common.helper.receiveImage.ReceiveImageChatController
import com.fentavik.common.helper.receiveText.ReceiveTextChatController
import com.fentavik.common.helper.xxySecretary.XxySecretaryChatController
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.im.OnlineMessageNotifications
import com.fentavik.common.im.VendorOfflinePushManager
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.scenes.SceneManager
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.FemaleAccostMessageSender
import com.fentavik.common.utils.GoldBalanceRefreshManager
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.UGCKit
import com.fentavik.common.widget.floatView.FloatViewManager
import com.fentavik.common.widget.nineGrid.NineGridViewGroup
import com.fentavik.dynamic.di.moduleDynamic
import com.fentavik.home.di.moduleHome
import com.fentavik.home.ui.PersonalDetailsActivity
import com.fentavik.login.di.moduleLogin
import com.fentavik.message.di.moduleMessage
import com.fentavik.message.ui.call.CallSessionController
import com.fentavik.mine.di.moduleMine
import com.fentavik.mine.ui.chatSettings.ChatSettingsActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meihu.beautylibrary.MHSDK
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.core.RichAuth
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sdk.plus.WusManager
import com.tencent.liteav.AVCallManager
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.zzhoujay.richtext.RichText

import io.reactivex.rxjava3.plugins.RxJavaPlugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin

/**
 * Registers itself as ActivityLifecycleCallbacks only from initTencent, so none of the lifecycle
 * overrides below run until the consent-gated setup has reached that point on the main thread.
 */
open class MainApp : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set at the start of onCreate; calling getInstance before that throws, because the
         * lateinit property is still unset.
         */
        private lateinit var instance: MainApp

        fun getInstance() = instance
    }

    /**
     * Created reflectively in attachBaseContext and null if loading or instantiating the class
     * failed; later calls on it are then skipped or fail inside a catch.
     */
    private var moduleApplication: ModuleApplication? = null

    /**
     * Koin modules loaded in initKoin: the common module plus one per feature module.
     */
    private val modules = arrayListOf(
        moduleCommon, moduleLogin, moduleHome, moduleDynamic, moduleMessage, moduleMine
    )


    override fun onCreate() {
        super.onCreate()
        // Assigned first so that initARouter, which passes instance, and any getInstance caller
        // see this object.
        instance = this
        CustomerServiceLauncher.configure(this)
        // When this is the customer-service SDK's process, onCreate stops here: no bridges, SDKs
        // or lifecycle callbacks are set up in it.
        if (CustomerServiceLauncher.isSdkProcess(this)) {
            return
        }
        // Returns false while teen mode is on; otherwise it returns whatever prepareIncoming
        // reports. A page in front that asks for the call permissions first gets the invitation
        // on "avCall2ChatAct" and lets it ring by posting it on "avCallFromAct".
        CallIncomingUiBridge.register { call: AVCallBean ->
            !Constants.isTeenOn && when (ActivityPageManager.getInstance().currentActivity) {
                is PersonalDetailsActivity, is ChatSettingsActivity ->
                    true.also { LiveEventBus.get("avCall2ChatAct", AVCallBean::class.java).post(call) }
                else -> CallSessionController.prepareIncoming(this, call)
            }
        }
        // Observed forever on the application, so it lasts for the whole process; an invitation a
        // page posts here goes straight to prepareIncoming, which the lambda above did not call
        // for that page.
        LiveEventBus.get("avCallFromAct", AVCallBean::class.java)
            .observeForever { CallSessionController.prepareIncoming(this, it) }
        // On task removal, pending accost sends are cancelled, then the TRTC call is hung up
        // before the session controller ends its session.
        CallTaskRemovalBridge.register {
            FemaleAccostMessageSender.cancelAll()
            TRTCAVCallImpl.sharedInstance(this@MainApp).hangup()
            CallSessionController.endSession()
        }
        // These handlers are registered before the consent check below, so the bridges have them
        // whether or not USER_AUTHORIZE is set; dispatch to the resume handlers comes later from
        // onActivityResumed.
        CallBusinessResumeBridge.register(CallBusinessResumeHandler(CallSessionController))
        CallChatNavigation.register(CallChatNavigationHandler(CallSessionController))
        CallBusinessResumeBridge.registerHome(CallHomeHandler)
        CallMandatoryUiBridge.register(CallMandatoryHandler(CallSessionController))
        CallControlBridge.registerEndHandler {
            TRTCAVCallImpl.sharedInstance(this@MainApp).hangup()
            CallSessionController.endSession()
        }
        // Runs prefetchOnCreate on an IO thread; onCreate does not wait for it and goes on with
        // the rest of setup.
        CoroutineScope(Dispatchers.IO).launch { prefetchOnCreate() }
        ToastUtils.init(this)
        initARouter()
        initKoin()
        CrashManager.install(this)
        // This is the second onCreate call on moduleApplication, since attachBaseContext already
        // ran it once; ModuleApplication returns at once when it is already the instance. It is
        // skipped when instantiation failed there.
        moduleApplication?.onCreate()
        // Strips the "value_" prefix and parses the rest, e.g. "value_23" gives 23 and the
        // fallback "11" gives 11; any other non-numeric text makes toInt throw here.
        Constants.channelCode = getChannel().replace("value_", "").toInt()
        RxJavaPlugins.setErrorHandler { obj -> obj.printStackTrace() }
        initLater()
        // The handler set just above is already non-null when this runs, so this call takes its
        // logging branch and RxErrorHandler is not installed on this path.
        setRxJavaErrorHandler()
        // Consent-gated setup runs here only when the stored flag is already true; otherwise it
        // waits for reInitConfig.
        if (SpUtils.getBoolean("USER_AUTHORIZE")) {
            initPricateConfig()
        }
    }

    /**
     * Runs in every main process, with or without consent: refresh defaults, the background JSON
     * prefetch, the RichText cache, the float view manager and the nine-grid image loader.
     */
    private fun initLater() {
        initSmartRefreshLayout()
        initJson()
        RichText.initCacheDir(this)
        RichText.debugMode = false
        FloatViewManager.getInstance().init(this)
        NineGridViewGroup.setImageLoader(NineGridImageLoader())
    }

    /**
     * Reached from onCreate when consent is stored, or from reInitConfig afterwards; when called
     * off the main thread, initTencent and with it the lifecycle callback registration are
     * skipped.
     */
    private fun initPricateConfig() {
        CustomerServiceLauncher.onAccountChanged()
        CrashReport.initCrashReport(this, NetWorkConstants.CRASH_REPORT_APP_ID, false)
        initUMeng()
        initGt()
        if (isMainThread()) {
            initTencent()
        }
        RichAuth.getInstance().init(this, "YOUR_RICH_AUTH_APP_ID", object : InitCallback {
            override fun onInitSuccess() {
            }

            override fun onInitFailure(msg: String?) {
            }
        })
    }

    /**
     * Compares the main looper's thread with the calling thread; initPricateConfig uses it to keep
     * initTencent on the main thread.
     */
    fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()

    /**
     * Logging and debug mode are switched on only when NetWorkConstants.isDeBug is true.
     */
    private fun initARouter() {
        ARouter.init(instance)
        if (NetWorkConstants.isDeBug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
    }

    private fun initKoin() {
        // The modules are loaded inside the startKoin block, after androidContext has been set to
        // this application.
        startKoin {
            androidLogger()
            androidContext(this@MainApp)
            loadKoinModules(modules)
        }
    }

    private fun initSmartRefreshLayout() {
        // These defaults apply to SmartRefreshLayout instances created after this call.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.apply {
                setEnableAutoLoadMore(true)//开启自动加载功能（非必须）
                setEnableOverScrollDrag(false)//禁止越界拖动
                setEnableOverScrollBounce(true)//开启越界回弹功能
                setEnableLoadMoreWhenContentNotFull(true)//是否在列表不满一页时候开启上拉加载功能
                setEnableScrollContentWhenRefreshed(true)//刷新完成时是否滚动列表显示新的内容
                setFooterMaxDragRate(4F)//设置底部最大拖动比率
                setFooterHeight(45F)//设置底部的高度
            }
        }
        // Besides building a ClassicsHeader without the last-refresh time, the creator turns on
        // header translation of content for the layout it is given.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            ClassicsHeader(context).apply {
                setEnableLastTime(false)
            }
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            //指定为经典Footer
            ClassicsFooter(context)
        }
    }

    private fun initUMeng() {
        // preInit always runs; the full init, preceded by DeviceIdentifier registration, runs only
        // when the firstOpenApp preference holds exactly the string "true", with an absent key
        // read as empty.
        UMConfigure.preInit(
            this,
            "YOUR_UMENG_APP_KEY",
            "Umeng"
        )
        UMConfigure.setLogEnabled(true)
        if (SpUtils.getString("firstOpenApp", "") == "true") {
            DeviceIdentifier.register(this)
            UmInitConfig().init(this)
        }
    }

    private fun initGt() {
        if (SpUtils.getString("firstOpenApp", "") != "true") {
        }
    }

    private fun initTencent() {
        try {
            // A failure in TUIKit.init is printed and swallowed, so the listeners, notifications,
            // lifecycle callbacks and other SDKs below are still set up.
            TUIKit.init(this, NetWorkConstants.SDKAPPID, ConfigHelper().configs)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        registerCustomListeners()
        OnlineMessageNotifications.initialize(this)
        // From here on this object gets activity lifecycle callbacks; activities started before
        // this call are missing from foregroundActivities.
        registerActivityLifecycleCallbacks(this)
        GoldBalanceRefreshManager.observePaymentSuccess()
        initSceneManager()
        UGCKit.init(this)
        MHSDK.init(this, "YOUR_MHSDK_APP_KEY", "YOUR_MHSDK_SECRET")
    }

    private fun initJson() {
        // GlobalScope.launch with no dispatcher runs prefetchJson on Dispatchers.Default, tied to
        // no lifecycle.
        GlobalScope.launch {
            prefetchJson()
        }
    }

    /**
     * Each controller adds a chat listener and a matching conversation listener to the shared
     * TUIKitListenerManager; apart from AppreciationChatController, the two are separate
     * instances.
     */
    private fun registerCustomListeners() {
        // 同一个实例同时作为聊天和会话监听
        val controller = AppreciationChatController()
        TUIKitListenerManager.getInstance()
            .addChatListener(controller)
        TUIKitListenerManager.getInstance()
            .addConversationListener(controller)
        TUIKitListenerManager.getInstance()
            .addChatListener(DynamicChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(DynamicChatController.DynamicConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(AwardTextChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(AwardTextChatController.AwardTextConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(AwardAudioChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(AwardAudioChatController.AwardAudioConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(AwardImageChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(AwardImageChatController.AwardImageConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(ReceiveTextChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(ReceiveTextChatController.ReceiveTextConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(ReceiveAudioChatController())

        TUIKitListenerManager.getInstance()
            .addConversationListener(ReceiveAudioChatController.ReceiveAudioConversationController())

        TUIKitListenerManager.getInstance()
            .addChatListener(ReceiveImageChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(ReceiveImageChatController.ReceiveImageConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(NoBalanceTextChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(NoBalanceTextChatController.NoBalanceTextConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(ChatTipChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(ChatTipChatController.ChatTipConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(AwardGiftChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(AwardGiftChatController.AwardGiftConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(XxySecretaryChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(XxySecretaryChatController.XxySecretaryConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(NoAwardGiftChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(NoAwardGiftChatController.NoAwardGiftConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(InviteGiftChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(InviteGiftChatController.InviteGiftConversationController())
        // ChatUpChatController and CallTimeChatController each pair with a nested class named
        // AwardTextConversationController inside their own class.
        TUIKitListenerManager.getInstance()
            .addChatListener(ChatUpChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(ChatUpChatController.AwardTextConversationController())
        TUIKitListenerManager.getInstance()
            .addChatListener(CallTimeChatController())
        TUIKitListenerManager.getInstance()
            .addConversationListener(CallTimeChatController.AwardTextConversationController())
    }

    /**
     * Registers the activity, service and provider with WusManager before calling init; an
     * exception from init is printed and swallowed.
     */
    private fun initWakeUpSdk() {
        // 注册需要唤醒的 Activity
        WusManager.getInstance().registerUserActivity(InvokeActivity::class.java)
        // 注册被唤起的 Service
        WusManager.getInstance().registerUserService(MyWakedService::class.java)
        // 注册被唤醒的 Provider
        WusManager.getInstance().registerProvider(MyProvider::class.java)
        try {
            WusManager.getInstance().init(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initSceneManager() {
        SceneManager.init()
    }

    /**
     * Reads the UMENG_CHANNEL meta-data string of this package and falls back to "11" when the
     * entry is absent or the package is not found.
     */
    private fun getChannel(): String {
        var str = "11"
        try {
            str =
                packageManager.getApplicationInfo(packageName, 128).metaData.getString("UMENG_CHANNEL")
                    ?: "11"
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return str
    }

    /**
     * Runs before onCreate: after MultiDex is installed, the ModuleApplication is created,
     * attached to this application's base context and started.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // MultiDex支持
        MultiDex.install(base)

        moduleApplication = getModuleApplicationInstance(this);

        try {
            // Application.attach is not public, so it is looked up and opened by reflection; if
            // moduleApplication is null, invoke throws and the exception is printed.
            val attach = Application::class.java.getDeclaredMethod("attach", Context::class.java)
            if (attach != null) {
                // 跳过访问检查
                attach.setAccessible(true)
                attach.invoke(moduleApplication, baseContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (moduleApplication != null) {
                // This is the first of the two onCreate calls on moduleApplication; an exception
                // from it is printed and attachBaseContext returns normally.
                moduleApplication!!.onCreate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 通过类加载器创建 ModuleApplication 实例
     */
    private fun getModuleApplicationInstance(paramContext: Context): ModuleApplication? {
        try {
            // Returns the cached instance when one exists; otherwise it loads the class by name
            // through the context's class loader and calls its no-argument constructor, storing
            // the result in the field as well as returning it. Any exception is printed and the
            // field's current value, null on a first failure, is returned.
            if (moduleApplication == null) {
                val localClassLoader = paramContext.classLoader //获取类的加载器
                if (localClassLoader != null) {
                    val localClass = localClassLoader.loadClass(ModuleApplication::class.java.name)
                    if (localClass != null) {
                        moduleApplication = localClass.newInstance() as ModuleApplication
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return moduleApplication
    }


    /**
     * Secure window settings are applied when an activity is created and again on each resume.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        CallSecureWindowController.applyIfNeeded(activity)
    }

    /**
     * Started-but-not-stopped activities since the callbacks were registered; reInitConfig also
     * adjusts it.
     */
    var foregroundActivities = 0    // 前台activity数量

    /**
     * Carried over from the last stop: true when that activity stopped for a configuration change,
     * so the restart that follows is not treated as the app returning to foreground.
     */
    private var isChangingConfiguration = false

    override fun onActivityStarted(activity: Activity){

        // Each start marks the app as foreground and notifies the push and balance managers; only
        // a first start outside a configuration change triggers the session and pending-call work
        // below.
        foregroundActivities++

        CallRuntimeState.appForeground = true

        VendorOfflinePushManager.onAppForeground()
        GoldBalanceRefreshManager.onAppForeground()

        DemoLog.d("--lfc", "onActivityStarted-- foregroundActivities: $foregroundActivities " +
                " activity: ${activity.localClassName}")

        // Example: a rotation stops A with isChangingConfigurations true, count 1→0 with no
        // background work and the flag set; the recreated A starts, count 0→1, but the flag skips
        // onForeground and repostPendingIncomingCall, then is cleared.
        if (foregroundActivities == 1 && !isChangingConfiguration) {

            ImSessionManager.onForeground(activity)
            AVCallManager.getInstance().repostPendingIncomingCall()
        }

        // Cleared after each start, so a flag left by a rotation affects only the next start.
        isChangingConfiguration = false
    }

    /**
     * Records the resumed page, reapplies the secure window and then dispatches to the resume
     * handlers registered in onCreate.
     */
    override fun onActivityResumed(activity: Activity){
        ActivityPageManager.getInstance().onActivityResumed(activity)
        CallSecureWindowController.applyIfNeeded(activity)
        CallBusinessResumeBridge.dispatch(activity)
        GoldBalanceRefreshManager.onActivityResumed()
    }

    override fun onActivityPaused(activity: Activity){
        ActivityPageManager.getInstance().onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity){

        // Example: A started (1), B started over it (2), A stopped (1), so no background work;
        // when B later stops (0) with no configuration change, the block below runs.
        foregroundActivities--

        DemoLog.d("--lfc", "onActivityStopped-- foregroundActivities: $foregroundActivities " +
                " activity: ${activity.localClassName}")

        // Background handling runs only when the last started activity stops outside a
        // configuration change.
        if (foregroundActivities == 0 && !activity.isChangingConfigurations) {

            CallDialRequestCoordinator.onAppBackgrounded()
            CallRuntimeState.appForeground = false

            GoldBalanceRefreshManager.onAppBackground()
            CallSessionController.onAppBackgrounded()
            // The unread total is read from the conversation manager at the moment the app goes to
            // background.
            VendorOfflinePushManager.onAppBackground(ConversationManagerKit.getInstance().unreadTotal)
        }

        // Remembered for the next onActivityStarted.
        isChangingConfiguration = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle){
    }

    override fun onActivityDestroyed(activity: Activity){
        // Each destroyed activity is passed to the dial coordinator as a possible owner of a dial
        // request.
        CallDialRequestCoordinator.onOwnerDestroyed(activity)
    }


    /**
     * 重新执行需要用户授权后才进行的初始化配置
     * */
    fun reInitConfig() {
        // Does not store USER_AUTHORIZE itself; onCreate of a later process reads that flag to
        // choose whether to run initPricateConfig.
        Log.d("xxlfc", "reInit: ")
        initPricateConfig()
        // The page that asked for consent is started already: its stop is counted, so is its start.
        foregroundActivities++
    }

    private fun setRxJavaErrorHandler() {
        // Installs RxErrorHandler only when no handler is set and RxJavaPlugins is not locked
        // down; in every other case it only logs.
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(RxErrorHandler())
        } else {
            LogUtils.d("App", "setRxJavaErrorHandler getErrorHandler()!=null||isLockdown()")
        }
    }
}
