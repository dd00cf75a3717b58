/*
 * Runs the phone-number login screen. It checks the entered mobile number and the agreement
 * checkbox, asks CommonViewModel to send an SMS code, and passes a BindAccountParams to the SMS
 * screen through ARouter. Third-party sign-in arrives as a LiveEventBus event, runs UMShareAPI
 * authorization and sends the openid to LoginViewModel. Carrier one-click login goes through
 * RichAuth pre-login, token fetch and a customised authorization page with its own consent dialog.
 * Results come back as LiveData observed in initViewModel, which stores login info, requests
 * version checks and routes to the next screen.
 */
package com.fentavik.login.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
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
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cmic.gen.sdk.view.AuthLoginCallBack
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.call.CallSecurePlatformAlertDialogBuilder
import com.fentavik.common.navigation.PageNavigation
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.OaidUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.getVersion
import com.fentavik.common.utils.isUpdateVersionShow
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.login.R
import com.fentavik.login.databinding.ActivityLoginBinding
import com.fentavik.login.params.BindAccountParams
import com.fentavik.login.tencentLogin.ResultDialog
import com.fentavik.login.ui.dialog.AgreementLoginDialog
import com.fentavik.login.viewModel.LoginViewModel
import com.rich.oauth.callback.AuthLoginClickListener
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.PressBackListener
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.AuthConstants
import com.rich.oauth.util.MobileParmUtil
import com.rich.oauth.util.RichLogUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import me.gujun.android.span.span

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Routed as /login/LoginActivity. The BaseActivity hooks init, initView, initListener, initData
 * and initViewModel set up the views, listeners and observers. The login flows themselves start
 * from click(), from LiveEventBus events or from RichAuth callbacks. The fields bindAccountParams
 * and name are written by those handlers and read later when navigating onward.
 */
@Route(path = "/login/LoginActivity")
class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Set by the ivAgreement toggle and set to true by the agreement dialog's confirm callback.
     * click() checks it before any SMS code is requested.
     */
    private var agreement = false //是否勾选协议
    //用于制作背景大图动画效果
    private var mAnimator: ObjectAnimator? = null
    private var mAnimator2: ObjectAnimator? = null
    var mResultDialog: ResultDialog? = null
    /**
     * Holds the display name from third-party authorization. It is cleared for own-phone login. It
     * is sent as the "name" extra to the SMS screen, the bind-mobile screen and, from the IM-login
     * result, the profile-completion screen.
     */
    private var name = ""
    /**
     * Sent to the next screen as "commitLogin_info". thirdType -1 with an empty thirdId marks
     * own-phone login. thirdType 0 with the openid marks WeChat. mobile is set only on the SMS
     * path.
     */
    private var bindAccountParams = BindAccountParams()//第三方绑定参数

    private val mViewModel by viewModel<LoginViewModel>()
    private val mCommonViewModel by viewModel<CommonViewModel>()

    /**
     * Kept as a field so the button listeners built in showPrivacyAlertDialog can dismiss it. Each
     * call to that method replaces it with a new instance.
     */
    private var privacyAlertDialog: AlertDialog? = null

    private var inviteCode = ""
    /**
     * While the keyboard is up, tvOtherWay is made INVISIBLE, which keeps its space in the layout;
     * it is shown again when the keyboard closes. titleBar pads the toolbar below the status bar,
     * and the toolbar line is hidden. bar.init() applies everything configured before it, so it
     * must come after the settings.
     */
    override fun init() {
        initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.keyboardEnable(true)
            .setOnKeyboardListener { isPopup: Boolean, _: Int ->
                if (mBinding != null && mBinding!!.tvOtherWay != null)
                    mBinding!!.tvOtherWay.visibility =
                        if (isPopup) View.INVISIBLE else View.VISIBLE
            }
        mBinding?.toolbarLayout?.let {
            bar.titleBar(it.clToolbar).run {
                it.toolbarLine.visibility = View.GONE
            }
        }
        bar.init()
        initConfigFromSplalsh()
    }


    /**
     * 首次进入时注册设备标识并延迟获取OAID
     */
    private fun initConfigFromSplalsh() {
        // The flag is stored as the string "true" or "false". The default "true" makes a fresh
        // install take this branch once. Because "false" is written before registering, later
        // launches skip the branch even if registration throws.
        val firstGetOAIDInfoApp = SpUtils.getString("firstGetOAIDInfoApp", "true")
        if(firstGetOAIDInfoApp=="true"){
            SpUtils.put("firstGetOAIDInfoApp","false")
            DeviceIdentifier.register(application)
            // Fetches the OAID one second after DeviceIdentifier.register, on the main looper.
            Handler(Looper.getMainLooper()).postDelayed({
                OaidUtils.getOaid(mContext)
            },1000)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mBinding?.let {
            // In debug builds the mobile field starts with a fixed number.
            if (NetWorkConstants.isDeBug()) it.etMobile.setText("13800000000")
            it.activity = this//绑定控制点击
            // The agreement line is built from plain segments in a muted colour and three
            // clickable titles in a highlight colour. Each title opens its agreement page by code
            // through PageNavigation.jumpToWebprivacy.
            it.tvAgreement.text = span {
                span("使用手机号码登录并同意") {
                    foregroundColor = Color.parseColor("#A7AAB9")
                    textSizeDp = 12.dp
                    textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                span("《用户服务协议》") {
                    foregroundColor = Color.parseColor("#EBDBB6")
                    textSizeDp = 12.dp
                    textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    onClick { v ->
                        PageNavigation.jumpToWebprivacy(
                            mContext,
                            Constants.agreementCodeYHFW,
                            "用户服务协议"
                        )
                    }
                }
                span("和") {
                    foregroundColor = Color.parseColor("#A7AAB9")
                    textSizeDp = 12.dp
                    textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                span("《隐私政策》") {
                    foregroundColor = Color.parseColor("#EBDBB6")
                    textSizeDp = 12.dp
                    textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    onClick { v ->
                        PageNavigation.jumpToWebprivacy(
                            mContext,
                            Constants.agreementCodeYHYS,
                            "用户隐私政策"
                        )

                    }
                }
                span("《金币充值协议》") {
                    foregroundColor = Color.parseColor("#EBDBB6")
                    textSizeDp = 12.dp
                    textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    onClick { v ->
                        PageNavigation.jumpToWebprivacy(
                            mContext,
                            Constants.agreementCodeJBCZ,
                            "金币充值协议"
                        )

                    }
                }

            }

            // post() waits until layout, so both heights are measured. dy is how much taller the
            // background image is than the root. For example, a 2400px image in a 2000px root
            // gives dy 400, so the image slides from 0 to -400px over 6 s, back again, forever.
            // When the image is not taller, no animator is created.
            it.imgBgRoot.post {
                if (it.imgBgRoot != null&& it.layRoot != null) {
                    val dy = it.imgBgRoot.height - it.layRoot.height
                    DemoLog.d("xxlfc", "dy$dy")
                    if (dy > 0) {
                        mAnimator = ObjectAnimator.ofFloat(
                            it.imgBgRoot, "translationY",  0f, (-dy ).toFloat()
                        )
                        mAnimator?.interpolator = LinearInterpolator()
                        mAnimator?.duration = 6000
                        mAnimator?.repeatCount = ValueAnimator.INFINITE
                        mAnimator?.repeatMode = ValueAnimator.REVERSE
                        mAnimator?.start()
                    }
                }
            }
            //隐私协议中的链接响应点击事件的时候需要添加这句话
            it.tvAgreement.movementMethod = LinkMovementMethod.getInstance()

            it.etMobile.setButtonPadding(10f)
        }
    }

    /**
     * 一键登录
     */
    private fun showEloogin() {
        // The SDK is configured before preLogin: debug mode follows NetWorkConstants.isDeBug() and
        // the overtime is set to 8000. On pre-login success, getToken opens the authorization
        // page. A failure is only logged, so the user stays on this screen.
        RichAuth.getInstance().setDebugMode(NetWorkConstants.isDeBug())
        RichAuth.getInstance().setOverTime(8000);
        //预登陆
        RichAuth.getInstance().preLogin(this, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                //预登陆成功，开始登陆
                RichLogUtil.e("预登录成功")
                getToken()
            }

            override fun onPreLoginFailure(errorMsg: String) {
                //预登陆失败
                RichLogUtil.e("预登录失败:" + errorMsg)
            }
        })
    }


    /**
     * For flSendSms the checks run in order: empty input, then exactly 11 characters starting with
     * 1, then agreement. For example, "23800000000" or a 10-character entry shows the
     * correct-number toast. Only when all checks pass are the params reset to own-phone login and
     * the SMS request sent. Its result arrives in sendSmsLiveData.
     */
    override fun click(view: View) {
        mBinding?.let {
            when (view) {
                it.flSendSms -> {
                    val mobile = it.etMobile.text.toString()
                    if (mobile.isEmpty()) {
                        showToast(getString(R.string.login_page_mobile_hint))
                        return
                    }
                    if (mobile.length != 11 || !mobile.startsWith("1")) {
                        showToast(getString(R.string.login_page_correct_mobile_hint))
                        return
                    }
                    // The dialog's confirm callback sets the flag, updates both check views and
                    // calls performClick on flSendSms. That re-enters this branch, which now
                    // passes the agreement check and sends the SMS.
                    if (!agreement) {
                        AgreementLoginDialog(mContext, {
                            agreement = true
                            it.ivAgreement1.visibility = View.VISIBLE
                            it.ivAgreement.setImageResource(R.drawable.brand_check_selected)
                            it.flSendSms.performClick()
                        }).show()
                        return
                    }
                    bindAccountParams.thirdType = -1//这里为自己登录
                    bindAccountParams.thirdId = ""//这里为自己登录
                    // name is cleared so a name left from an earlier third-party attempt is not
                    // forwarded with an own-phone login.
                    name = ""
                    bindAccountParams.mobile = mobile
                    mCommonViewModel.requestSendSms(mobile)
                }

                // ivAgreement1 is visible only while the agreement is accepted. The icon swaps
                // between the selected and the default check drawable.
                it.ivAgreement -> {
                    agreement = !agreement
                    it.ivAgreement1.visibility = if (agreement) View.VISIBLE else View.GONE
                    it.ivAgreement.setImageResource(if (agreement) R.drawable.brand_check_selected else R.drawable.ic_check_def)
                }
                it.imgLogoLogin->{

                }
                // Both the close button and the other-way link only finish this screen.
                it.ivClose -> {
                    finish()
                }

                it.tvOtherWay -> {
                    finish()
                }

            }
        }
    }

    /**
     * Fetches platform info through UMShareAPI for the platform received from the "thirdLogin"
     * event. Every callback posts to loadingLiveData, and the observer in initViewModel turns that
     * into showing or hiding the loading view. Errors and cancellations also toast a message.
     */
    private fun thirdLogin(shareMedia: SHARE_MEDIA) {
        UMShareAPI.get(this).setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true))
        UMShareAPI.get(mContext).getPlatformInfo(
            this@LoginActivity,
            shareMedia,
            object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA) {
                    mViewModel.loadingLiveData
                        .postValue(LoadingInfo(loading = true, needLoading = true))
                }

                @SuppressLint("SetTextI18n")
                override fun onComplete(
                    platform: SHARE_MEDIA,
                    action: Int,
                    data: MutableMap<String, String>
                ) {
                    mViewModel.loadingLiveData
                        .postValue(LoadingInfo(loading = false, needLoading = true))
                    val builder = StringBuilder()
                    for (key in data.keys) {
                        builder.append(key)
                        builder.append(" : ")
                        builder.append(data[key])
                        builder.append("\n")
                    }
                    // A missing key gives the text "null", because toString() is called on a
                    // nullable value. openid becomes thirdId for every platform. Only WEIXIN sets
                    // thirdType 0 and sends the login request; other platforms stop here with
                    // loading already hidden.
                    name = data["name"].toString()
                    bindAccountParams.thirdId = data["openid"].toString()
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> {
                            bindAccountParams.thirdType = 0
                            mViewModel.requestWeChatLogin(bindAccountParams.thirdId)
                        }
                        else -> {

                        }
                    }
                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                    mViewModel.loadingLiveData
                        .postValue(LoadingInfo(loading = false, needLoading = true))
                    showToast("失败：" + t.message)
                }

                override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                    mViewModel.loadingLiveData
                        .postValue(LoadingInfo(loading = false, needLoading = true))
                    showToast("取消了")
                }

            })
    }

    /**
     * The send button's enabled look follows the text: it turns on once the text has at least 11
     * characters and starts with 1. A 12-character entry therefore enables it, but click() rejects
     * it because it requires exactly 11.
     */
    override fun initListener() {

        mBinding?.let {
            it.etMobile.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    it.flSendSms.setEnableEye(
                        it.etMobile.text.toString().length >= 11 && it.etMobile.text.toString()
                            .startsWith("1")
                    )
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        var isRoot:Boolean=false
        try {
            isRoot= AppUtil.isPhoneRoot()
        }catch (e:Exception){
            e.printStackTrace()
        }
        DemoLog.d("xxlfc","initConfig"+"--isRoot:${isRoot}")
        SpUtils.put("last_require_time", 0L)
        SpUtils.put("local_analyze_data", "")

        mBinding?.let {
            // The event-bus observers are bound to this activity's lifecycle. A "loginSuccess"
            // event posted anywhere closes this screen. "eLoginSuccess" passes a LoginInfoBean to
            // setLoginInfo. "thirdLogin" carries the SHARE_MEDIA to authorize with.
            LiveEventBus.get<Any>("loginSuccess").observe(this@LoginActivity) {
                finish()
            }
            LiveEventBus
                .get("eLoginSuccess", LoginInfoBean::class.java).observe(this@LoginActivity) {
                    mViewModel.setLoginInfo(it)
                }
            LiveEventBus
                .get("thirdLogin", SHARE_MEDIA::class.java).observe(this@LoginActivity) {
                    thirdLogin(it)
                }


        }
    }

    /**
     * Every stream is observed with this activity as owner. Successful logins are handed to
     * mViewModel.setLoginInfo, while lgoinImData and myInfoData decide the next screen.
     * STATE_GET_VERSION on any stream asks for a version check unless isUpdateVersionShow is
     * already set.
     */
    override fun initViewModel() {

        mBinding?.let {
            //通用加载状态
            mViewModel.loadingLiveData.observe(this, Observer {
                // needLoading false always hides the loading view, whatever loading says.
                // Otherwise loading is shown or hidden as given. The same rule is applied to
                // CommonViewModel below.
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            })
            mViewModel.loginLiveData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {//登录成功后
                        mViewModel.setLoginInfo(it.result)
                    }
                    DataState.STATE_GET_VERSION -> {
                        if (!isUpdateVersionShow) {
                            mCommonViewModel.requestGetNewVersion()
                        }
                    }
                    else -> {

                    }
                }
            }
            mViewModel.thirdPartyData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        // When isFirst is 0, the returned loginResp is stored as the login. Any
                        // other value opens the bind-mobile screen with bindAccountParams and the
                        // third-party name.
                        if (it.result!!.isFirst == 0) {
                            mViewModel.setLoginInfo(it.result!!.loginResp)
                        } else { //否则执行绑定手机页面
                            ARouter
                                .getInstance()
                                .build("/login/LoginBindMobileActivity")
                                .withSerializable(
                                    "commitLogin_info",
                                    bindAccountParams
                                )
                                .withString("name", name)
                                .navigation()
                        }
                    }
                    DataState.STATE_GET_VERSION -> {
                        if (!isUpdateVersionShow) {
                            mCommonViewModel.requestGetNewVersion()
                        }
                    }
                    else -> {

                    }
                }
            }

            // Loading is hidden first, whatever the outcome. On success, a loginInfo.status of -2
            // opens profile completion in place of this screen; any other status opens
            // MainActivity and finishes this one. A failure toasts the server message, or a fixed
            // retry text when the message is null or blank.
            mViewModel.lgoinImData.observe(this) {
                mViewModel.loadingLiveData
                    .postValue(LoadingInfo(loading = false, needLoading = true))
                if (it.dataState == DataState.STATE_SUCCESS) {
                    if (loginInfo.status == -2) {
                        ARouter.getInstance()
                            .build("/login/PerfectDataActivity")
                            .withString("name", name)
                            .navigateReplacing(this) {}
                    } else {
                        navigateWithoutTransition("/app/MainActivity", isFinish = true) {}
                    }
                } else {
                    mViewModel.showToast(
                        if (it.msg.isNullOrBlank()) "IM登录失败，请重试" else it.msg.toString()
                    )
                }
            }
            //个人信息
            mViewModel.myInfoData.observe(this) {
                // Caches the profile as JSON under "myInfo", then routes by the same status -2
                // rule as the IM result, but without the name extra.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.let { myInfo ->
                        SpUtils.put("myInfo", Gson().toJson(myInfo))
                        Log.d("bottomShow", "myInfoData LoginActivity   sex ${myInfo.sex}")
                    }
                    if (loginInfo.status == -2) {
                        ARouter.getInstance()
                            .build("/login/PerfectDataActivity")
                            .navigateReplacing(this)
                    } else {
                        navigateWithoutTransition("/app/MainActivity", isFinish = true)

                    }
                } else if (it.dataState == DataState.STATE_GET_VERSION) {

                    if (!isUpdateVersionShow) {
                        mCommonViewModel.requestGetNewVersion()
                    }
                }
            }
            mCommonViewModel.loadingLiveData.observe(this, Observer {
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            })
            //检测版本更新
            mCommonViewModel.versionData.observe(this) {
                // getVersion receives this activity and the version info. A null result is
                // ignored.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.let { versionInfo ->
                        getVersion(this, versionInfo)
                    }
                }
            }
            //发送验证码
            mCommonViewModel.sendSmsLiveData.observe(this) {
                // On success the SMS screen receives bindAccountParams, which after click() holds
                // thirdType -1 and the mobile, together with name.
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        mCommonViewModel.showToast("验证码已发送,请注意查收")

                        ARouter
                            .getInstance()
                            .build("/login/LoginSmsActivity")
                            .withSerializable("commitLogin_info", bindAccountParams)
                            .withString("name", name)
                            .navigation()

                    }
                    DataState.STATE_GET_VERSION -> {
                        if (!isUpdateVersionShow) {
                            mCommonViewModel.requestGetNewVersion()
                        }
                    }
                    else -> {

                    }
                }
            }
        }

    }

    override fun allowInTeenMode(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI so the authorization started in thirdLogin can
        // report back to its UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both endlessly repeating animators are cancelled and their references dropped before
     * super.onDestroy(). UMShareAPI is released afterwards.
     */
    override fun onDestroy() {
        mAnimator?.cancel()
        mAnimator = null
        mAnimator2?.cancel()
        mAnimator2 = null
        super.onDestroy()
        UMShareAPI.get(this).release()
    }

    /**
     * Opens the authorization page built by getNotCustomElementBuilder. On a token, it posts
     * "loginExitWebAct" with no payload, then sends the token and carrier to
     * requestLoginTokenVerify with an empty third argument. A token failure is only logged.
     */
    private fun getToken() {
        //一键登陆取号
        //注：取号前请务必调用预登陆
        RichAuth.getInstance().login(
            this,
            getNotCustomElementBuilder(),
            object : TokenCallback {
                override fun onTokenSuccessResult(token: String, carrier: String) {
                    RichLogUtil.e("token received")
                    LiveEventBus.get<Any>("loginExitWebAct").post(null)
                    mViewModel.requestLoginTokenVerify(token, carrier, "")
                }

                override fun onTokenFailureResult(error: String) {
                    RichLogUtil.e("onTokenFailureResult" + error)
                }
            })
    }

    /**
     * Builds the one-click authorization page. It uses the layout from getContentView, the number
     * mask position, the login button style and three agreement links. Each link is built from
     * NetWorkConstants.getHTTP_HOST() and an agreement code. The agreement box starts unchecked,
     * and the uncheck way is set to a second dialog. setUncheckDialogAuthLoginListener supplies
     * that dialog through showPrivacyAlertDialog.
     */
    private fun getNotCustomElementBuilder(): UIConfigBuild {

        // 自定义授权页面UI
        val builder = UIConfigBuild.Builder()
        builder.setAuthContentView(getContentView(this, R.layout.oauth_root_view2))

        //全面屏
        builder.setStatusBar(Color.TRANSPARENT, true)     //设置状态栏颜色
        builder.setFitsSystemWindows(false)
        builder.setNumberColor(ContextCompat.getColor(this, R.color.brand_ink)) //设置掩码颜色
        builder.setNumberSize(25, true)
        builder.setNumberOffsetX(0)   //设置掩码栏位置X偏移
        builder.setNumberOffsetY(260)   //设置掩码栏位置Y偏移
        //设置登录按钮
        builder.setLoginBtnBg(R.drawable.bg_gradient_s_ff2b5e_e_f37a84_a180_r25)//设置登录按钮背景
        builder.setLoginBtnText("本机号码一键登录")  //设置登录按钮文字
        builder.setLoginBtnTextSize(15)           //设置登录按钮文字大小
        builder.setLoginBtnTextBold(false)         //设置登录按钮文字是否加粗
        builder.setLoginBtnWidth(280)             //设置登录按钮长度
        builder.setLoginBtnHight(50)              //设置登录按钮高度
        builder.setLoginBtnTextColor(Color.parseColor("#FFFFFF")) //设置登录按钮文字颜色
        builder.setLogBtnOffsetY(380)  //设置登录按钮Y偏移
        builder.setLogBtnMarginLeft(40)
        builder.setLogBtnMarginRight(40)

        builder.setProtocolSelected(false)     //设置条款选项默认为未选中
        builder.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG) //设置未勾选协议时弹出二次确认框
        builder.setCheckTipText("请勾选同意服务条款") //设置未选中 显示的文字
        //设置协议
        builder.setProtocol("用户服务协议", NetWorkConstants.getHTTP_HOST() + "share/common.html?id=" + Constants.agreementCodeYHFW)
        builder.setSecondProtocol(
            "用户隐私政策",
            NetWorkConstants.getHTTP_HOST() + "share/common.html?id=" + Constants.agreementCodeYHYS
        )
        builder.setThirdProtocol(
            "金币充值协议",
            NetWorkConstants.getHTTP_HOST() + "share/common.html?id=" + Constants.agreementCodeJBCZ
        )
        //设置协议
        builder.setPrivacyContentText("阅读并同意\$\$运营商条款\$\$用户服务协议、用户隐私政策、金币充值协议") //设置条款
        builder.setPrivacyBookSymbol(true) // 设置书名号
        builder.setPrivacyColor(
            ContextCompat.getColor(this, R.color.brand_primary), ContextCompat.getColor(
                this, R.color.brand_muted
            )
        )
        builder.setPrivacyOffsetY(30)    //设置条款基准位置偏移量
        builder.setPrivacyOffsetY_B(35)    //设置条款距离底部位置偏移量
        builder.setPrivacyMarginLeft(40)   //设置条款距离屏幕左侧的距离
        builder.setPrivacyMarginRight(40)  //设置条款距离屏幕右侧的距离
        builder.setPrivacyTextSize(15)
        builder.setClauseBaseColor(Color.parseColor("#99999a"))   //一级条款 基础文字颜色
        builder.setClauseColor(Color.parseColor("#ff7a30"))    //一级条款 协议相关文字颜色
        builder.setIsGravityCenter(false)   //设置条款文字是否居中对齐
        builder.setCheckBoxLocation(0)      //设置checkBox到条款到上下方向对齐位置
        builder.setCheckBoxImageWidth(13)   //单位dp
        builder.setCheckBoxImageheight(13)  //单位dp

        builder.setPrivacyNavBgColor(Color.parseColor("#000000"))
        builder.setPrivacyNavTextColor(Color.parseColor("#000000"))
        builder.setPrivacyNavTextSize(15)
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout)
        builder.setAutoClosAuthPage(true) // 设置是否自动关闭授权页
        // 设置应用语言
        builder.setAppLanguageType(0)

        //设置为自定义协议弹框
        builder.setUncheckDialogAuthLoginListener { context, authLoginCallBack ->
            showPrivacyAlertDialog(context, authLoginCallBack)
        }
        builder.setOnPressBackListener(object : PressBackListener {
            override fun onPressBackListener() {}
        })
        builder.setAuthLoginClickListener(object : AuthLoginClickListener {

            // Shows this activity's loading view when the SDK starts handling the login click. It
            // is dismissed when the SDK reports the click complete.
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

        return builder.build()
    }

    /**
     * 自定义协议弹出框布局
     */
    fun showPrivacyAlertDialog(context: Context, authLoginCallBack: AuthLoginCallBack) {
        val realSize = MobileParmUtil.getRealSize(this)
        val isVertical = realSize.x < realSize.y
        val dp5 = MobileParmUtil.dip2px(this, 5f)
        val dp10 = MobileParmUtil.dip2px(this, 10f)
        val dp15 = MobileParmUtil.dip2px(this, 15f)
        val dp23 = MobileParmUtil.dip2px(this, 23f)
        val dp20 = MobileParmUtil.dip2px(this, 20f)
        val dp30 = MobileParmUtil.dip2px(this, 30f)
        val dp38 = MobileParmUtil.dip2px(this, 38f)
        privacyAlertDialog =
            CallSecurePlatformAlertDialogBuilder(context).create()
        privacyAlertDialog?.setCancelable(false)
        privacyAlertDialog?.setCanceledOnTouchOutside(false)
        privacyAlertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true for KEYCODE_BACK consumes the back key. Other keys return false and are
        // handled normally.
        privacyAlertDialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK })
        val layout = LinearLayout(privacyAlertDialog?.context)
        // Uses white fill and white stroke with width 1, and all eight radius values set to 23.
        layout.background =
            MobileParmUtil.createRectangleDrawable(
                Color.WHITE,
                Color.WHITE,
                1,
                floatArrayOf(
                    23.0f,
                    23.0f,
                    23.0f,
                    23.0f,
                    23.0f,
                    23.0f,
                    23.0f,
                    23.0f
                )
            )
        layout.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = lp
        val msgTv = TextView(privacyAlertDialog?.context)
        msgTv.gravity = Gravity.CENTER_HORIZONTAL
        msgTv.textSize = 14f
        msgTv.includeFontPadding = false
        msgTv.setTextColor(Color.BLUE)
        val lp_msg = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp_msg.setMargins(
            if (isVertical) dp15 else dp23,
            dp20,
            if (isVertical) dp15 else dp23,
            dp10
        )
        msgTv.text = "用户使用协议"
        msgTv.setTextColor(Color.parseColor("#2A3034"))
        msgTv.movementMethod = LinkMovementMethod.getInstance()
        msgTv.highlightColor = context.resources.getColor(android.R.color.transparent)
        layout.addView(msgTv, lp_msg)
        val tvPri = TextView(privacyAlertDialog?.context)
        tvPri.gravity = Gravity.CENTER_HORIZONTAL
        tvPri.textSize = 15f
        tvPri.includeFontPadding = false
        val lp_pri = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp_pri.setMargins(dp20, dp10, dp20, dp10)
        tvPri.text = span {
            span("注册登录前需您阅读并同意") {
            }
            // getOperatorType values "1", "2" and "3" each select their own terms title and page.
            // Any other value, null included, falls to a generic label with an empty url.
            val operatorType = RichAuth.getInstance().getOperatorType(this@LoginActivity)
            val operator: String
            val url: String
            when (operatorType) {
                "1" -> {
                    operator = "中国移动认证服务条款"
                    url = "https://wap.cmpassport.com/resources/html/contract.html"
                }

                "2" -> {
                    operator = "中国联通认证服务协议"
                    url =
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                }

                "3" -> {
                    operator = "中国电信天翼账号服务条款"
                    url = "https://e.189.cn/sdk/agreement/detail.do"
                }

                else -> {
                    operator = "运营商协议"
                    url = ""
                }
            }
            span("《$operator》") {
                onClick {

                    PageNavigation.jumpToWebprivacy(
                        context,
                        url,
                        operator
                    )
                }
            }
            span("《用户服务协议》") {
                onClick {
                    PageNavigation.jumpToWebprivacy(
                        context,
                        Constants.agreementCodeYHFW,
                        "用户服务协议"
                    )
                }
            }
            span("和") {

            }

            span("《用户隐私政策》") {
                onClick {
                    PageNavigation.jumpToWebprivacy(
                        context,
                        Constants.agreementCodeYHYS,
                        "用户隐私政策"
                    )

                }
            }

            span("《金币充值协议》") {
                onClick {

                    PageNavigation.jumpToWebprivacy(
                        context,
                        Constants.agreementCodeJBCZ,
                        "金币充值协议"
                    )

                }
            }

        }
        tvPri.movementMethod = LinkMovementMethod.getInstance()
        layout.addView(tvPri, lp_pri)

        val btnLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        btnLp.setMargins(dp20, dp20, dp20, dp5)
        val btnConfirm = Button(privacyAlertDialog?.context)
        btnConfirm.text = "同意并继续"
        btnConfirm.setPadding(0, dp5, 0, dp5)
        btnConfirm.setTextColor(Color.parseColor("#FFFFFF"))
        btnConfirm.textSize = 16f
        btnConfirm.background = getDrawable(R.drawable.bg_ff2742_r22)
        // Confirm reports acceptance to the SDK through authLoginCallBack with true, then
        // dismisses. Cancel only dismisses, without calling the callback.
        btnConfirm.setOnClickListener {
            authLoginCallBack.onAuthLoginCallBack(true)
            privacyAlertDialog?.dismiss()
        }
        layout.addView(btnConfirm, btnLp)

        val btnLp1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        btnLp1.setMargins(dp20, 0, dp20, dp10)
        val btnCancel = Button(privacyAlertDialog?.context)
        btnCancel.text = "不同意"
        btnCancel.setPadding(0, dp5, 0, dp5)
        btnCancel.setTextColor(Color.parseColor("#ADB1BA"))
        btnCancel.textSize = 16f
        btnCancel.background = getDrawable(R.drawable.bg_transparent)
        btnCancel.setOnClickListener {
            privacyAlertDialog?.dismiss()
        }
        layout.addView(btnCancel, btnLp1)
        // setContentView runs after show() because AlertDialog installs its own content when first
        // shown, which would replace a view set earlier. The window is then centred at 80% of the
        // real screen width. For example, a 1080px-wide screen gives a width of 864px.
        privacyAlertDialog?.show()
        privacyAlertDialog?.setContentView(layout)
        val window = privacyAlertDialog?.window
        if (window != null) {
            val windowManager = window.attributes
            windowManager.gravity = Gravity.CENTER
            windowManager.width = (realSize.x * 0.8).toInt()
            privacyAlertDialog?.window!!.attributes = windowManager
        }
    }


    /**
     * The layout is inflated with attachToRoot false, so relativeLayout only supplies layout
     * params and the inflated RelativeLayout itself is returned. The return icon, the other-way
     * view and tvOther each call closeOauthPage. The state text is set only for operator types 1
     * to 3; otherwise the layout's own text stays.
     */
    @SuppressLint("InflateParams")
    private fun getContentView(context: Context, resId: Int): View {
        val relativeLayout = RelativeLayout(context)
        relativeLayout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val inflate = LayoutInflater.from(context)
            .inflate(resId, relativeLayout, false) as RelativeLayout

        //返回
        val phoneReturn = inflate.findViewById(R.id.cmcc_ouath_navi_return) as ImageView
        phoneReturn.setOnClickListener {
            RichLogUtil.e("退出页面")
            RichAuth.getInstance().closeOauthPage()
        }


        val phoneText = inflate.findViewById<TextView>(R.id.cmcc_ouath_state_text)
        val operatorType = RichAuth.getInstance().getOperatorType(this)
        if (operatorType != null) {
            when (operatorType) {
                "1" -> phoneText.text = "手机认证服务由中国移动提供"
                "2" -> phoneText.text = "手机认证服务由中国联通提供"
                "3" -> phoneText.text = "手机认证服务由中国电信提供"
            }
        }

        //验证码登录
        val loginByVer = inflate.findViewById(R.id.cmcc_ouath_other_way) as View
        loginByVer.setOnClickListener {
            RichLogUtil.e("退出页面")
            RichAuth.getInstance().closeOauthPage()
        }

        inflate.findViewById<View>(R.id.tvOther).setOnClickListener  {
            RichLogUtil.e("退出页面")
            RichAuth.getInstance().closeOauthPage()
        }

        val layRoot = inflate.findViewById<View>(R.id.lay_root_view2)
        val imgBgRoot = inflate.findViewById<View>(R.id.img_bg_root_view2)
        // Uses the same pan as the main background, measured after layout. The previous mAnimator2
        // is cancelled first, so building the page again does not leave the earlier animator
        // running.
        imgBgRoot.post {
            if (imgBgRoot != null && layRoot != null) {
                val dy = imgBgRoot.height - layRoot.height
                DemoLog.d("xxlfc", "dy$dy")
                if (dy > 0) {
                    mAnimator2?.cancel()
                    mAnimator2 = ObjectAnimator.ofFloat(
                        imgBgRoot,
                        "translationY",
                         0f,
                        (-dy).toFloat()
                    )
                    mAnimator2?.interpolator = LinearInterpolator()
                    mAnimator2?.duration = 6000
                    mAnimator2?.repeatCount = ValueAnimator.INFINITE
                    mAnimator2?.repeatMode = ValueAnimator.REVERSE
                    mAnimator2?.start()
                }
            }
        }
        return inflate
    }

}
