/*
 * Runs the login landing screen and offers three ways in: a separate phone-number screen, WeChat
 * authorization, and one-tap login through the RichAuth SDK. The one-tap path is driven by shared
 * flags. detectOneClick runs on resume and on cellular changes, decides whether the button shows,
 * and starts a pre-fetch. startOneClickLogin either opens the authorization page through getToken
 * or sets pendingLaunch, so the pre-fetch callbacks finish the tap. SDK callbacks change those
 * flags only inside runOnUiThread. Tokens and WeChat codes go to LoginViewModel, and the
 * lgoinImData observer routes to the next screen. onDestroy releases the animators, dialog and
 * network callback.
 */
package com.fentavik.login.ui

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cmic.gen.sdk.view.AuthLoginCallBack
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.call.CallSecurePlatformAlertDialogBuilder
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.OaidUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.R
import com.fentavik.login.databinding.ActivityLoginHomeBinding
import com.fentavik.login.ui.dialog.AgreementLoginDialog
import com.fentavik.login.viewModel.LoginViewModel
import com.rich.oauth.callback.AuthLoginClickListener
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.AuthConstants
import com.rich.oauth.util.MobileParmUtil
import com.rich.oauth.util.RichLogUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.gujun.android.span.span
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ARouter registers this screen under this path, so other screens open it by path rather than by
 * class.
 */
@Route(path = "/login/LoginHomeActivity")
class LoginHomeActivity : BaseActivity<ActivityLoginHomeBinding>() {

    /**
     * Agreement checkbox state, flipped by ivAgreement. In this class it is read only before
     * WeChat login, and it starts false for each new activity instance.
     */
    private var agreed = false

    // 背景滚动动画
    private var mAnimator: ObjectAnimator? = null
    /**
     * Animates the background of the authorization page view built in getContentView; it is
     * replaced each time that view is built.
     */
    private var mAnimator2: ObjectAnimator? = null

    // —— 本机号一键登录状态 ——
    private var preLoginOk = false      // 预取号是否成功
    /**
     * Blocks overlapping pre-fetches. It is cleared on success, on failure, or when init succeeds
     * after the screen is already finishing.
     */
    private var preLogining = false     // 预取号是否进行中
    /**
     * Set only by startOneClickLogin. The pre-fetch success or failure callback clears it, and so
     * does onResume when no pre-fetch is running.
     */
    private var pendingLaunch = false   // 点击时预取号未完成，等完成后自动拉起
    /**
     * Set just before each getToken call; while true, taps on the one-tap button are ignored.
     */
    private var launching = false       // 是否正在拉起授权页（防重复点击）
    /**
     * Kept so onDestroy can unregister it; it stays null if registration failed or
     * ConnectivityManager was unavailable.
     */
    private var netCallback: ConnectivityManager.NetworkCallback? = null

    // 自定义隐私弹窗
    private var privacyAlertDialog: AlertDialog? = null

    private val mViewModel by viewModel<LoginViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_login_home

    override fun init() {
        // The flag is stored as a string with default "true", so only the first run registers
        // DeviceIdentifier. It is flipped to "false" first, so later launches skip this block even
        // if registration fails.
        if (SpUtils.getString("firstGetOAIDInfoApp", "true") == "true") {
            //在需要的地方初始化
            SpUtils.put("firstGetOAIDInfoApp", "false")
            DeviceIdentifier.register(application)
            //获取OAID
            Handler(Looper.getMainLooper()).postDelayed({ OaidUtils.getOaid(mContext) }, 1000)
        }

        initImmersionBar()
        // keyboardEnable and titleBar are set on the same ImmersionBar instance, and init() is
        // called last so it applies both settings.
        val bar = ImmersionBar.with(this)
        bar.keyboardEnable(true)
        // When the binding includes a toolbar, the toolbar becomes the title bar for status-bar
        // padding and its divider line is hidden.
        mBinding?.let { binding ->
            binding.toolbarLayout?.let {
                bar.titleBar(it.clToolbar)
                it.toolbarLine.visibility = View.GONE
            }
        }
        bar.init()
    }

    override fun initView() {
        mBinding?.run {
            activity = this@LoginHomeActivity
            //设置背景滚动动画
            imgBgRoot.post {
                val i = imgBgRoot.height - layRoot.height
                if (i > 0) {
                    mAnimator = ObjectAnimator.ofFloat(imgBgRoot, "translationY", 0f, - i.toFloat())
                    mAnimator?.interpolator = LinearInterpolator()
                    mAnimator?.duration = 6000
                    mAnimator?.repeatCount = ObjectAnimator.INFINITE
                    mAnimator?.repeatMode = ObjectAnimator.REVERSE
                    mAnimator?.start()
                }
            }
            // LinkMovementMethod lets the clickable spans in the agreement text receive taps.
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement.text = span {
                span("注册登录前需您阅读并同意", BrandInkSpanStyle(this@LoginHomeActivity))
                span("《用户服务协议》", UserAgreementSpanStyle(this@LoginHomeActivity))
                span("和", BrandInkSpanStyle(this@LoginHomeActivity))
                span("《用户隐私政策》", PrivacyPolicySpanStyle(this@LoginHomeActivity))
                span("《金币充值协议》", CoinRechargeSpanStyle(this@LoginHomeActivity))
            }
        }
    }

    override fun initData() {
        // Any loginSuccess event closes this screen, whatever its payload.
        LiveEventBus.get<Any>("loginSuccess").observe(this) { finish() }
        // A null or empty code is treated as the user cancelling; any other code is exchanged
        // through the ViewModel.
        LiveEventBus.get("wxLoginCode", String::class.java).observe(this) { code ->
            if (code.isNullOrEmpty()) {
                showToast("已取消微信登录")
            } else {
                mViewModel.requestWeChatLoginNew(code)
            }
        }
        // Registered once per activity instance here and unregistered in onDestroy.
        registerNetMonitor()
    }

    override fun initViewModel() {
        // The spinner shows only when needLoading is true and loading is true; otherwise it is
        // hidden.
        mViewModel.loadingLiveData.observe(this) { info ->
            showLoading(if (info.needLoading) info.loading else false)
        }
        // A successful token-verify result is stored through setLoginInfo; failure states are
        // ignored by this observer.
        mViewModel.loginLiveData.observe(this) {
            when (it.dataState) {
                DataState.STATE_SUCCESS -> mViewModel.setLoginInfo(it.result)
                else -> {}
            }
        }
        mViewModel.wxLoginResult.observe(this) { bean ->
            mViewModel.setLoginInfo(bean)
        }
        mViewModel.wxLoginError.observe(this) { msg ->
            mViewModel.showToast(msg)
        }
        // Before routing, this posts LoadingInfo(false, true) to loadingLiveData, which the
        // observer above turns into a showLoading call.
        mViewModel.lgoinImData.observe(this) {
            mViewModel.loadingLiveData.postValue(LoadingInfo(false, true))
            when (it.dataState) {
                DataState.STATE_SUCCESS -> {
                    // A loginInfo status of -2 replaces this screen with PerfectDataActivity; any
                    // other status goes to MainActivity.
                    if (loginInfo.status == -2) {
                        ARouter.getInstance().build("/login/PerfectDataActivity")
                            .navigateReplacing(this) { }
                    } else {
                        navigateWithoutTransition("/app/MainActivity", 0, true, false) { }
                    }
                }
                else -> {
                    val msg = it.msg
                    // Falls back to a fixed message when the server message is null or blank.
                    mViewModel.showToast(if (msg.isNullOrBlank()) "IM登录失败，请重试" else msg)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // launching is cleared whenever the screen returns to the foreground, and pendingLaunch
        // too unless a pre-fetch is still running to complete it. Token success never clears
        // launching, so this is what re-enables the button after the authorization page closes.
        launching = false
        if (!preLogining) pendingLaunch = false
        // Running detection on every resume means that coming back after enabling data or
        // inserting a SIM shows the button again and starts a fresh pre-fetch.
        detectOneClick()  // 回到前台：探测能否一键登录并按需预取号
    }

    override fun click(v: View) {
        mBinding?.run {
            when (v) {
                // Opens the phone-number login screen; the agreement state is not checked on this
                // path.
                flPhoneLogin -> ARouter.getInstance().build("/login/LoginActivity").navigation(this@LoginHomeActivity)
                flOneClick -> startOneClickLogin()
                ivAgreement -> {
                    // Each tap flips the flag and keeps ivAgreement1 visibility and the check icon
                    // in step with it.
                    agreed = !agreed
                    ivAgreement1.isVisible = agreed
                    ivAgreement.setImageResource(
                        if (agreed) R.drawable.brand_check_selected
                        else R.drawable.ic_check_def
                    )
                }

                // Without agreement, the dialog's confirm callback ticks the checkbox and then
                // starts WeChat login. The return stops the login from starting before the user
                // confirms.
                ivWechat -> {
                    if (!agreed) {
                        AgreementLoginDialog(this@LoginHomeActivity) {
                            agreed = true
                            ivAgreement1.isVisible = true
                            ivAgreement.setImageResource(R.drawable.brand_check_selected)
                            startWeChatLogin()
                        }.show()
                        return
                    }
                    startWeChatLogin()
                }
            }
        }
    }

    private fun startWeChatLogin() {
        // The same appId is used to create the API and to register the app.
        val appId = "WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, appId, true)
        // The install check comes first, so no request is sent when WeChat is absent.
        if (!api.isWXAppInstalled) {
            showToast("请先安装微信")
            return
        }
        api.registerApp(appId)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_login"
        // sendReq only hands off the request. This screen acts on a result only through the
        // wxLoginCode observer in initData.
        api.sendReq(req)
    }

    // =========== 本机号闪验：预取号 + 探测 ===========

    /** 探测环境：无SIM隐藏；飞行模式/未开数据→不预取号；否则按需预取号 */
    private fun detectOneClick() {
        // No-op before the binding exists.
        val binding = mBinding ?: return
        // Without a ready SIM the button is hidden and preLoginOk is cleared. pendingLaunch and
        // preLogining are left as they are.
        if (!isSimReady()) {
            binding.flOneClick.visibility = View.GONE
            resetOneClickState()
            return
        }
        binding.flOneClick.visibility = View.VISIBLE
        // With airplane mode on or data off, the button stays visible but no pre-fetch starts, and
        // a tap shows a toast instead. Otherwise a pre-fetch starts even if an earlier one
        // succeeded, so preLoginOk reads false until the new result arrives.
        if (isAirplaneOn() || !isDataEnabled()) {
            resetOneClickState()  // 点击时直接Toast，不预取号
        } else {
            startPreLogin()      // 未预取（或失败后重探测）→ 触发预取号
        }
    }

    private fun startPreLogin() {
        // A repeat call while a pre-fetch is in flight is ignored; the running one finishes any
        // pending tap.
        if (preLogining) return
        preLogining = true
        // preLoginOk is cleared so taps during this fetch take the pending path instead of reusing
        // an old result.
        preLoginOk = false
        // Constants.richAuthReady is shared outside this activity, so after a successful init
        // later calls go straight to doPreLogin.
        if (!Constants.richAuthReady) {
            RichAuth.getInstance().init(
                applicationContext,
                "RICH_AUTH_APP_ID",
                object : InitCallback {
                    // The result is applied inside runOnUiThread, keeping every flag change on the
                    // main thread.
                    override fun onInitSuccess() {
                        Constants.richAuthReady = true
                        runOnUiThread {
                            // If the screen is already closing, only preLogining is cleared and no
                            // pre-fetch is made.
                            if (isFinishing || isDestroyed) {
                                preLogining = false
                                return@runOnUiThread
                            }
                            doPreLogin()
                        }
                    }

                    // Resetting the shared flag makes the next startPreLogin try init again.
                    override fun onInitFailure(err: String?) {
                        Constants.richAuthReady = false
                        runOnUiThread {
                            onPreLoginFailed("init失败:" + err)
                        }
                    }
                })
        } else {
            doPreLogin()
        }
    }

    private fun doPreLogin() {
        // SDK debug logging follows NetWorkConstants.isDeBug, and the pre-fetch gives up after
        // 8000 ms.
        RichAuth.getInstance().setDebugMode(NetWorkConstants.isDeBug)
        RichAuth.getInstance().setOverTime(8000)  // 预取号超时（毫秒）
        RichAuth.getInstance().preLogin(this, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                runOnUiThread {
                    preLogining = false
                    preLoginOk = true
                    RichLogUtil.e("落地页预取号成功")
                    // If the user tapped while waiting, the spinner is hidden and the
                    // authorization page opens at once. launching is set first, so further taps
                    // are ignored.
                    if (pendingLaunch && !isFinishing && !isDestroyed) {
                        pendingLaunch = false
                        showLoading(false)
                        launching = true
                        getToken()
                    }
                }
            }

            override fun onPreLoginFailure(errorMsg: String) {
                runOnUiThread {
                    onPreLoginFailed(errorMsg)
                }
            }
        })
    }

    /**
     * Handles both init and pre-fetch failures on the main thread. Without a pending tap it only
     * logs. With one, the first matching case picks the toast: airplane mode, then data off, then
     * a message containing the operator text or "81010", then a generic message. Example:
     * "init失败:null" with data on and airplane mode off gives the generic toast.
     */
    private fun onPreLoginFailed(msg: String) {
        preLogining = false
        preLoginOk = false
        RichLogUtil.e("落地页预取号失败:" + msg)
        if (pendingLaunch) {
            pendingLaunch = false
            showLoading(false)
            when {
                isAirplaneOn() -> showToast("请关闭飞行模式后重试")
                !isDataEnabled() -> showToast("一键登录需开启移动数据，请开启后重试")
                msg.contains("识别运营商") || msg.contains("81010") ->
                    showToast("暂不支持此运营商，请使用短信验证码登录")
                else -> showToast("一键登录暂不可用，请使用手机号登录")
            }
        }
    }

    /**
     * Only preLoginOk is cleared, so a pre-fetch already in flight still completes and can still
     * open a pending launch.
     */
    private fun resetOneClickState() {
        preLoginOk = false
    }

    /** 读卡状态，无卡则整块隐藏 */
    private fun isSimReady(): Boolean {
        // A missing service or any exception reads as "no SIM", which hides the one-tap button.
        return try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.simState == TelephonyManager.SIM_STATE_READY
        } catch (e: Exception) {
            false
        }
    }

    /** 移动数据开关（未开时点击Toast） */
    private fun isDataEnabled(): Boolean {
        // Unlike isSimReady, unknown results count as enabled. A missing service, an exception, or
        // a non-Boolean reflective result all return true, so the SDK's own failure reports the
        // problem.
        return try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return true
            // API 26 and above expose isDataEnabled directly; older versions call the hidden
            // getDataEnabled method by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.isDataEnabled
            } else {
                val m = TelephonyManager::class.java.getDeclaredMethod("getDataEnabled")
                m.isAccessible = true
                (m.invoke(tm) as? Boolean) ?: true
            }
        } catch (e: Exception) {
            true
        }
    }

    /** 飞行模式（开启时点击Toast） */
    private fun isAirplaneOn(): Boolean {
        return try {
            // Reads the global setting with default 0; any nonzero value counts as on, and errors
            // count as off.
            Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        } catch (e: Exception) {
            false
        }
    }

    /** 监听移动网络变化，重新探测并按需预取号 */
    private fun registerNetMonitor() {
        // The request covers cellular transport only, so Wi-Fi changes do not trigger detection.
        // Without ConnectivityManager, no monitoring happens.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                refresh()
            }

            override fun onLost(network: Network) {
                refresh()
            }

            // Callbacks arrive off the main thread, so detection is posted to the UI thread and
            // skipped once the screen is finishing.
            private fun refresh() {
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) detectOneClick()
                }
            }
        }
        netCallback = cb
        // If registration throws, the field is cleared so onDestroy does not unregister a callback
        // that was never registered.
        try {
            cm.registerNetworkCallback(request, cb)
        } catch (e: Exception) {
            netCallback = null
        }
    }

    /** 点击拉起授权页（已预取号直接拉起，否则补偿触发+loading+pending） */
    private fun startOneClickLogin() {
        // Order matters. A running launch or pending tap swallows the tap. Airplane mode is
        // checked before preLoginOk, so it blocks even a cached pre-fetch. A cached pre-fetch
        // launches before the data check, so it can launch even when data reads off.
        if (launching || pendingLaunch) return
        when {
            isAirplaneOn() -> {
                showToast("请关闭飞行模式后重试")
            }
            preLoginOk -> {
                launching = true
                getToken()
            }
            !isDataEnabled() -> {
                showToast("一键登录需开启移动数据，请开启后重试")
            }
            // A fetch is already running: the tap is only marked pending with a spinner, and
            // doPreLogin or onPreLoginFailed completes it.
            preLogining -> {
                pendingLaunch = true
                showLoading(true)
            }
            else -> {
                // Nothing is cached or in flight, so the tap is marked pending and a new pre-fetch
                // starts.
                pendingLaunch = true
                showLoading(true)
                startPreLogin()
            }
        }
    }

    /**
     * Opens the SDK authorization page with the custom UI config. On success it posts
     * loginExitWebAct and sends the token and operator type to requestLoginTokenVerify with an
     * empty third argument. On failure it clears launching on the UI thread.
     */
    private fun getToken() {
        RichAuth.getInstance().login(this, getNotCustomElementBuilder(), object : TokenCallback {
            override fun onTokenSuccessResult(callBackToken: String, operatorType: String) {
                RichLogUtil.e("token received")
                LiveEventBus.get<Any>("loginExitWebAct").post(null)
                mViewModel.requestLoginTokenVerify(callBackToken, operatorType, "")
            }
            override fun onTokenFailureResult(msg: String) {
                RichLogUtil.e("onTokenFailureResult" + msg)
                runOnUiThread { launching = false }
            }
        })
    }

    /**
     * 获取自定义元素Builder
     */
    private fun getNotCustomElementBuilder(): UIConfigBuild {
        // fontScale comes from the system setting, defaulting to 1.0.
        val fontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)

        //自定义登录页
        val uiConfig =
            UIConfigBuild.Builder()
        // Sizes are scaled down when fontScale is above 1, using (base / scale + 0.5) truncated.
        // Example: 25 at scale 1.3 gives 19.73, so 19; at scale 1.0 it stays 25. The protocol
        // checkbox starts unchecked, and the uncheck listener at the end routes to
        // showPrivacyAlertDialog. Each protocol URL is NetWorkConstants.HTTP_HOST, then the share
        // page path, then an agreement code from Constants.
        uiConfig.setAuthContentView(getContentView(this, R.layout.oauth_root_view2)) //自定义的XML布局文件
            .setStatusBar(Color.TRANSPARENT, true) //设置状态栏
            .setFitsSystemWindows(false) //沉浸式
            .setNumberColor(ContextCompat.getColor(this, R.color.brand_ink)) //隐藏的手机号码文本的颜色
            .setNumberSize(
                if (fontScale > 1.0f) (25 / fontScale + 0.5f).toInt() else 25,
                true
            ) //隐藏的手机号码文本的字体大小
            .setNumberOffsetX(0) //隐藏的手机号码文本的偏移量x
            .setNumberOffsetY(260) //隐藏的手机号码文本的偏移量y
            .setLoginBtnBg(R.drawable.bg_gradient_s_ff2b5e_e_f37a84_a180_r25) //登录按钮的背景
            .setLoginBtnText("本机号码一键登录") //登录按钮的文本
            .setLoginBtnTextSize(if (fontScale > 1.0f) (15 / fontScale + 0.5f).toInt() else 15) //登录按钮的文本的大小dp
            .setLoginBtnTextBold(false) //登录按钮的文本是否加粗(true:加粗 false:不加粗)
            .setLoginBtnWidth(280) //登录按钮的宽度dp
            .setLoginBtnHight(50) //登录按钮的高度dp
            .setLoginBtnTextColor(Color.parseColor("#FFFFFF")) //登录按钮的文本的颜色
            .setLogBtnOffsetY(370) //登录按钮的偏移y
            .setLogBtnMarginLeft(40) //登录按钮相对于左边屏幕的偏移
            .setLogBtnMarginRight(40) //登录按钮相对于右边屏幕的偏移
            .setProtocolSelected(false)
            .setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG)
            .setCheckTipText("请勾选同意服务条款") //设置校验提示文字
            .setProtocol(
                "用户服务协议",
                NetWorkConstants.HTTP_HOST + "share/common.html?id=" + Constants.agreementCodeYHFW
            ).setSecondProtocol(
                "用户隐私政策",
                NetWorkConstants.HTTP_HOST + "share/common.html?id=" + Constants.agreementCodeYHYS
            ).setThirdProtocol(
                "金币充值协议",
                NetWorkConstants.HTTP_HOST + "share/common.html?id=" + Constants.agreementCodeJBCZ
            ) //协议内容
            .setPrivacyContentText("阅读并同意\$\$运营商条款\$\$用户服务协议、用户隐私政策、金币充值协议") //隐私内容
            .setPrivacyBookSymbol(true) //隐私内容是否包含书名号
            .setPrivacyColor(
                ContextCompat.getColor(this, R.color.brand_primary),
                ContextCompat.getColor(this, R.color.brand_muted)
            ) //隐私文本颜色
            .setPrivacyOffsetY(30) //隐私内容的偏移
            .setPrivacyOffsetY_B(35) //隐私内容相对于屏幕底部的偏移
            .setPrivacyMarginLeft(40) //隐私内容相对于左边屏幕的偏移
            .setPrivacyMarginRight(40) //隐私内容相对于右边屏幕的偏移
            .setPrivacyTextSize(if (fontScale > 1.0f) (15 / fontScale + 0.5f).toInt() else 15) //隐私内容的文本的大小dp
            .setClauseBaseColor(Color.parseColor("#99999a"))
            .setClauseColor(ContextCompat.getColor(this, R.color.brand_primary))
            .setIsGravityCenter(false)
            .setCheckBoxLocation(0)
            .setCheckBoxImageWidth(18)
            .setCheckBoxImageheight(18)
            .setPrivacyNavBgColor(Color.parseColor("#000000"))
            .setPrivacyNavTextColor(Color.parseColor("#000000"))
            .setPrivacyNavTextSize(if (fontScale > 1.0f) (15 / fontScale + 0.5f).toInt() else 15)
            .setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout)
            .setAutoClosAuthPage(true)
            .setAppLanguageType(0)
            .setUncheckDialogAuthLoginListener { context: Context, authLoginCallBack: AuthLoginCallBack ->
                showPrivacyAlertDialog(
                    context,
                    authLoginCallBack
                )
            }

        //授权页返回监听
        uiConfig.setOnPressBackListener { }

        //点击登录按钮事件监听
        uiConfig.setAuthLoginClickListener(object : AuthLoginClickListener {
            // Shows a spinner when the login button is tapped; onLoginClickComplete dismisses it.
            override fun onLoginClickStart(context: Context, jsonObj: JSONObject) {
                RichLogUtil.e(
                    javaClass.name,
                    "onLoginClickStart"
                )
                showLoading("加载中...")
            }

            override fun onLoginClickComplete(context: Context, jsonObj: JSONObject) {
                RichLogUtil.e(
                    javaClass.name,
                    "onLoginClickComplete"
                )
                dismissLoading()
            }
        })
        return uiConfig.build()
    }

    /**
     * Builds the agreement dialog in code. It cannot be cancelled by an outside touch or by back.
     * "同意并继续" calls onAuthLoginCallBack(true) and then dismisses. "不同意" only dismisses, without
     * calling the callback.
     */
    fun showPrivacyAlertDialog(context: Context, authLoginCallBack: AuthLoginCallBack) {
        val fontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)
        val realScreenSize = MobileParmUtil.getRealSize(this)
        // Orientation comes from the real screen size; only the title's side margins depend on it.
        val isVertical = realScreenSize.x < realScreenSize.y
        val buttonHeight = MobileParmUtil.dip2px(this, 5f) //按钮上下内边距
        val spaceHeight = MobileParmUtil.dip2px(this, 10f) //间距高度
        val btTextSize = MobileParmUtil.dip2px(this, 15f) //竖屏标题横向间距
        val horizontalSpace = MobileParmUtil.dip2px(this, 23f) //横屏标题横向间距
        val hengHorizontalSpace = MobileParmUtil.dip2px(this, 20f)

        // Each call overwrites the field, so onDestroy dismisses only the most recent dialog.
        privacyAlertDialog = CallSecurePlatformAlertDialogBuilder(context).create()
        privacyAlertDialog?.setCancelable(false)
        privacyAlertDialog?.setCanceledOnTouchOutside(false)
        privacyAlertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true for KEYCODE_BACK consumes the back key; other keys pass through.
        privacyAlertDialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        val linearLayout = LinearLayout(privacyAlertDialog?.context)
        // A white background with eight radius values of 23, one x and one y radius for each of
        // the four corners.
        val background = MobileParmUtil.createRectangleDrawable(
            Color.WHITE, -1, 1,
            floatArrayOf(
                23f,
                23f,
                23f,
                23f,
                23f,
                23f,
                23f,
                23f
            )
        )
        linearLayout.background = background
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)

        //添加title文本
        val titleTextView = TextView(privacyAlertDialog?.context)
        titleTextView.gravity = Gravity.CENTER_HORIZONTAL
        // Unlike the auth-page sizes, dialog text is divided by fontScale without rounding: 14 at
        // scale 1.25 gives 11.2.
        titleTextView.textSize = if (fontScale > 1.0f) (14/fontScale)else 14f
        titleTextView.includeFontPadding = false
        titleTextView.setTextColor(Color.BLUE)
        val tvDisParam = LinearLayout.LayoutParams(-1, -2)

        // Portrait uses btTextSize for the side margins and landscape uses horizontalSpace. Top
        // and bottom margins are the same in both.
        if (isVertical) {
            tvDisParam.setMargins(
                btTextSize,
                hengHorizontalSpace,
                btTextSize,
                spaceHeight
            )
        } else {
            tvDisParam.setMargins(
                horizontalSpace,
                hengHorizontalSpace,
                horizontalSpace,
                spaceHeight
            )
        }
        titleTextView.text = "用户使用协议"
        // This color is set after the earlier setTextColor call, so it is the color the title
        // shows.
        titleTextView.setTextColor(Color.parseColor("#2A3034"))
        titleTextView.movementMethod = LinkMovementMethod.getInstance()
        titleTextView.highlightColor = context.resources.getColor(android.R.color.transparent)
        linearLayout.addView(titleTextView, tvDisParam)

        //添加内容文本
        val contentText = TextView(privacyAlertDialog?.context)
        contentText.gravity = Gravity.CENTER_HORIZONTAL
        contentText.textSize = if (fontScale > 1.0f) (15/fontScale)else 15f
        contentText.includeFontPadding = false
        val tvContentDisParam = LinearLayout.LayoutParams(-1, -2)
        if (isVertical) {
            tvContentDisParam.setMargins(
                hengHorizontalSpace,
                spaceHeight,
                hengHorizontalSpace,
                spaceHeight
            )
        } else {
            tvContentDisParam.setMargins(
                hengHorizontalSpace,
                spaceHeight,
                hengHorizontalSpace,
                spaceHeight
            )
        }
        contentText.text = span { //添加协议
            span("注册登录前需您阅读并同意", DialogTextColorSpan(context))
            // Operator types "1", "2" and "3" each choose their own agreement name and link; any
            // other value falls back to a generic name.
            val operator = RichAuth.getInstance().getOperatorType(this@LoginHomeActivity)
            val operatorAgreementName = when (operator) {
                "1" -> "中国移动认证服务条款"
                "2" -> "中国联通认证服务协议"
                "3" -> "中国电信天翼账号服务条款"
                else -> "运营商协议"
            }
            val operatorAgreementUrl = when (operator) {
                "1" -> "https://wap.cmpassport.com/resources/html/contract.html"
                "2" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                "3" -> "https://e.189.cn/sdk/agreement/detail.do"
                else -> ""
            }
            // The link, title and operator are each passed wrapped by ref for
            // DynamicLinkSpanStyle.
            span("《$operatorAgreementName》", DynamicLinkSpanStyle(context, ref(operatorAgreementUrl), ref(operatorAgreementName), ref(operator)))
            span("《用户服务协议》", DialogUserAgreementSpanStyle(context))
            span("和", DialogTextColorSpan(context))
            span("《用户隐私政策》", DialogPrivacyPolicySpanStyle(context))
            span("《金币充值协议》", CoinRechargeSpanStyle(this@LoginHomeActivity))
        }
        contentText.movementMethod = LinkMovementMethod.getInstance()
        linearLayout.addView(contentText, tvContentDisParam)

        //添加确认按钮
        val button = Button(privacyAlertDialog?.context)
        button.text = "同意并继续"
        button.setPadding(0, buttonHeight, 0, buttonHeight)
        button.setTextColor(Color.parseColor("#FFFFFF"))
        button.textSize = if (fontScale > 1.0f) (16/fontScale.toFloat())else 16f
        button.background = getDrawable(R.drawable.bg_ff2742_r22)
        button.setOnClickListener {
            // The SDK callback runs before the dialog is dismissed.
            authLoginCallBack.onAuthLoginCallBack(true)
            privacyAlertDialog?.dismiss()
        }
        // Both buttons take full width with weight 1.0 inside the vertical layout.
        val buttonDisParam = LinearLayout.LayoutParams(-1, -2, 1.0f)
        buttonDisParam.setMargins(
            hengHorizontalSpace,
            hengHorizontalSpace,
            hengHorizontalSpace,
            buttonHeight
        )
        linearLayout.addView(button, buttonDisParam)

        //添加取消按钮
        val cancleButton = Button(privacyAlertDialog?.context)
        cancleButton.text = "不同意"
        cancleButton.setPadding(0, buttonHeight, 0, buttonHeight)
        cancleButton.setTextColor(Color.parseColor("#ADB1BA"))
        cancleButton.textSize = if (fontScale > 1.0f) (16/fontScale.toFloat())else 16f
        cancleButton.background = getDrawable(R.drawable.bg_transparent)
        cancleButton.setOnClickListener {
            privacyAlertDialog?.dismiss()
        }
        val cancelButtonDisParam = LinearLayout.LayoutParams(-1, -2, 1.0f)
        cancelButtonDisParam.setMargins(
            hengHorizontalSpace,
            0,
            hengHorizontalSpace,
            spaceHeight
        )
        linearLayout.addView(cancleButton, cancelButtonDisParam)
        privacyAlertDialog?.show()
        // The content view is set after show(), so it replaces whatever layout the dialog
        // installed when it was shown.
        privacyAlertDialog?.setContentView(linearLayout)
        val window = privacyAlertDialog?.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            val density = realScreenSize.x
            // The window width is 80% of the real screen width in pixels: 1080 gives 864.
            lp.width = (density * 0.8).toInt()
            privacyAlertDialog?.window!!.setAttributes(lp)
        }
    }

    /** The holder DynamicLinkSpanStyle reads its link, title and operator from. */
    private fun ref(value: String?) = Ref.ObjectRef<String?>().apply { element = value }

    /**
     * 获取自定义布局view
     */
    private fun getContentView(context: Context, resId: Int): View {
        // The RelativeLayout only supplies layout params for inflation. With attachToRoot false,
        // the inflated view itself is returned and must be a RelativeLayout.
        val relativeLayout = RelativeLayout(context)
        relativeLayout.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(resId, relativeLayout, false) as RelativeLayout
        // The back icon, cmcc_ouath_other_way and tvOther all close the authorization page through
        // closeOauthPage.
        view.findViewById<ImageView>(R.id.cmcc_ouath_navi_return)
            .setOnClickListener {
                RichLogUtil.e("退出页面")
                RichAuth.getInstance().closeOauthPage()
            }
        val stateText =
            view.findViewById<TextView>(R.id.cmcc_ouath_state_text)
        val operatorType =
            RichAuth.getInstance().getOperatorType(this)
        // The state text is set only for operator types "1" to "3"; otherwise the layout's own
        // text stays.
        when (operatorType) {
            "1" -> stateText.text = "手机认证服务由中国移动提供"
            "2" -> stateText.text = "手机认证服务由中国联通提供"
            "3" -> stateText.text = "手机认证服务由中国电信提供"
            else -> {}
        }
        view.findViewById<View>(R.id.cmcc_ouath_other_way)
            .setOnClickListener {
                RichLogUtil.e("退出页面")
                RichAuth.getInstance().closeOauthPage()
            }
        view.findViewById<View>(R.id.tvOther).setOnClickListener {
            RichLogUtil.e("退出页面")
            RichAuth.getInstance().closeOauthPage()
        }

        //背景图片滚动动画图层大图
        val layRootView2 = view.findViewById<View>(R.id.lay_root_view2)

        //背景图片滚动动画
        val imgBgView2 = view.findViewById<View>(R.id.img_bg_root_view2)
        // Uses the same overflow scroll as initView, measured after layout. Any earlier mAnimator2
        // is cancelled first, so rebuilding the auth page leaves only one animator running.
        imgBgView2.post {
            if (layRootView2 != null) {
                val i = imgBgView2.height - layRootView2.height
                if (i > 0) {
                    mAnimator2?.cancel()
                    mAnimator2 = ObjectAnimator.ofFloat(imgBgView2, "translationY", 0f, -i.toFloat())
                    mAnimator2?.interpolator = LinearInterpolator()
                    mAnimator2?.duration = 6000
                    mAnimator2?.repeatCount = ObjectAnimator.INFINITE
                    mAnimator2?.repeatMode = ObjectAnimator.REVERSE
                    mAnimator2?.start()
                }
            }
        }
        return view
    }

    /**
     * Animators, dialog and network callback are released before super.onDestroy. Unregister
     * errors are swallowed, so teardown always reaches super.
     */
    override fun onDestroy() {
        mAnimator?.cancel()
        mAnimator = null
        mAnimator2?.cancel()
        mAnimator2 = null
        privacyAlertDialog?.dismiss()
        privacyAlertDialog = null
        netCallback?.let {
            try {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                cm?.unregisterNetworkCallback(it)
            } catch (e: Exception) {
            }
        }
        netCallback = null
        super.onDestroy()
    }
}
