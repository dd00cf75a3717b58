/*
 * Runs the SMS-code step of login or third-party account binding. initData reads the intent
 * extras, shows the target number and starts a 60-second resend countdown. A completed code then
 * triggers either a bind request or a login request. The LiveData observers wired in initViewModel
 * react to the results: they send the user to PerfectDataActivity or MainActivity and post
 * "loginSuccess", and on STATE_GET_VERSION they ask for a new version. The isEnable flag and the
 * single countDownTimer are shared by the countdown callbacks, the send-SMS observer and click.
 */
package com.fentavik.login.ui

import android.os.CountDownTimer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.bean.VersionBean
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.getVersion
import com.fentavik.common.utils.isUpdateVersionShow
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.login.R
import com.fentavik.login.databinding.ActivityLoginSmsBinding
import com.fentavik.login.params.BindAccountParams
import com.fentavik.login.viewModel.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 发短信界面
 */
@Route(path = "/login/LoginSmsActivity")
class LoginSmsActivity : BaseActivity<ActivityLoginSmsBinding>() {

    /**
     * Gates the resend button. It starts false, each countdown sets it false, and only a
     * countdown's onFinish sets it true, so no resend is possible until a countdown has run out.
     */
    var isEnable = false

    private var inviteCode = ""

    private var name = ""

    /**
     * Nullable because it is copied from bindAccountParams.mobile. It is passed unchanged to both
     * requestLogin and requestSendSms.
     */
    private var mobile: String? = ""

    private var mobileCode = ""

    /**
     * Holds at most one running countdown. It is cancelled before each replacement and in
     * onDestroy so that ticks stop updating tvSendSms.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Replaced in initData. A thirdType of -1 selects the plain login path in the input listener;
     * any other value selects binding.
     */
    private var bindAccountParams: BindAccountParams = BindAccountParams()

    private val mViewModel: LoginViewModel by viewModel()

    private val mCommonViewModel: CommonViewModel by viewModel()

    override fun getLayoutId() = R.layout.activity_login_sms

    override fun init() {

        initImmersionBar()

        // titleBar must be configured on the ImmersionBar instance before init() applies it, so
        // the toolbar is offset below the status bar.
        val included = mBinding?.toolbarLayout
        val immersionBar = ImmersionBar.with(this)
        included?.let {
            immersionBar.titleBar(it.clToolbar)
        }
        included?.apply {
            toolbarLine.visibility = View.GONE
        }

        included?.apply {
            toolbar.apply {
                setNavigationIcon(R.drawable.ic_back_clear)
                setNavigationOnClickListener { finish() }
            }
        }
        immersionBar.init()
    }

    override fun initView() {
        mBinding?.apply {
            activity = this@LoginSmsActivity
            vCode.apply {
                // Fires with the full code. The keyboard is hidden first, then exactly one request
                // is sent, chosen by thirdType.
                setOnInputListener { code: String ->
                    hideSoftKeyBoard()
                    mobileCode = code
                    if (bindAccountParams.thirdType != -1) {
                        // The bind request carries the code inside the params object, so it is
                        // written there before the call.
                        bindAccountParams.code = mobileCode
                        mViewModel.requestBindAccount(bindAccountParams)

                    } else {
                        mViewModel.requestLogin(mobile, mobileCode, inviteCode)
                    }
                }
            }
            vCode.showSoftKeyBoard()
        }
    }

    override fun initData() {
        // A missing "result" extra is treated as empty. That path requires "commitLogin_info" to
        // be present, because casting a null extra to the non-null BindAccountParams throws.
        val result = intent.extras?.getString("result", "") ?: ""
        if (result.isEmpty()) {
            bindAccountParams = intent.extras?.getSerializable("commitLogin_info") as BindAccountParams
            name = intent.extras?.getString("name") ?: ""
            mobile = bindAccountParams.mobile
            if (!mobile.isNullOrEmpty()) {
                mBinding?.tvSmsTip2?.text = "验证码已发送至 $mobile"
            }
            //发验证码后60秒内按钮不准重复点击
            mBinding?.apply {
                isEnable = false
                tvSendSms.setBackgroundResource(R.drawable.bg_ffa5a5_r50)
                tvSendSms.text = "60s后重新获取"
                countDownTimer?.cancel()
                // Runs 60000 ms and ticks every 1000 ms. Integer division gives the label: 42300
                // ms left shows "42s后重新获取".
                countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tvSendSms.text = "${millisUntilFinished / 1000}s后重新获取"
                    }

                    override fun onFinish() {
                        isEnable = true
                        tvSendSms.text = getString(R.string.login_page_send_message_btn)
                        tvSendSms.setBackgroundResource(R.drawable.bg_gradient_main_r50)
                    }
                }.start()
            }
        }
    }


    override fun initViewModel() {

        mBinding?.apply {
            //登录Loading
            mViewModel.loadingLiveData.observe(this@LoginSmsActivity) {
                // When needLoading is false the indicator is hidden whatever loading says.
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }

            // 请求登录
            mViewModel.loginLiveData.observe(this@LoginSmsActivity) {
                // On success only the login info is stored here; navigation happens in the
                // IM-login and personal-info observers below.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    mViewModel.setLoginInfo(it.result)
                } else if (it.dataState == DataState.STATE_GET_VERSION) {
                    if (!isUpdateVersionShow()) {
                        mCommonViewModel.requestGetNewVersion()
                    }
                }
            }

            //Im登录
            mViewModel.lgoinImData.observe(this@LoginSmsActivity) {
                // Pushes a LoadingInfo into the same LiveData the loading observer above watches,
                // before branching on the IM result.
                mViewModel.loadingLiveData.postValue(LoadingInfo(false, true))
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // A status of -2 sends the user to PerfectDataActivity with the name from the
                    // intent, replacing this screen. Any other status opens MainActivity. Both
                    // routes post "loginSuccess" in their callback.
                    if (loginInfo.status == -2) {
                        ARouter.getInstance().build("/login/PerfectDataActivity")
                            .withString("name", name).navigateReplacing(this@LoginSmsActivity) {
                                LiveEventBus.get<Any>("loginSuccess").post(null)
                            }
                    } else {
                        this@LoginSmsActivity.navigateWithoutTransition(
                            "/app/MainActivity",
                            0,
                            true
                        ) {
                            LiveEventBus.get<Any>("loginSuccess").post(null)
                        }
                    }
                } else {
                    // A blank server message is replaced by a fixed retry prompt.
                    mViewModel.showToast(it.msg.let { msg ->
                        if (msg.isBlank()) {
                            "IM登录失败，请重试"
                        } else {
                            msg
                        }
                    })
                }
            }

            //获取个人信息
            mViewModel.myInfoData.observe(this@LoginSmsActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // 记录个人信息
                    val myInfo: MyInfoBean? = it.result
                    myInfo?.let { bean ->
                        if (bean.userId > 0) {
                            val saveData = Gson().toJson(bean)
                            SpUtils.put("myInfo", saveData)
                        }
                        Log.d("bottomShow", "myInfoData LoginSMSActivity   sex " + bean.sex)

                    }
                    // 跳转主界面
                    if (loginInfo.status == -2) {
                        ARouter.getInstance().build("/login/PerfectDataActivity")
                            .withString("name", name).navigateReplacing(this@LoginSmsActivity) {
                                LiveEventBus.get<Any>("loginSuccess").post(null)
                            }
                    } else {
                        this@LoginSmsActivity.navigateWithoutTransition(
                            "/app/MainActivity",
                            0,
                            true
                        ) {
                            LiveEventBus.get<Any>("loginSuccess").post(null)
                        }
                    }
                } else if (it.dataState == DataState.STATE_GET_VERSION) {
                    if (!isUpdateVersionShow()) {
                        mCommonViewModel.requestGetNewVersion()
                    }
                }
            }

            // 获取验证码Loading
            mCommonViewModel.loadingLiveData.observe(this@LoginSmsActivity) {
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }
            //获取验证码返回
            mCommonViewModel.sendSmsLiveData.observe(this@LoginSmsActivity) {
                // A successful send restarts the same 60-second countdown as initData, cancelling
                // any timer still running.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    mCommonViewModel.showToast("验证码已发送,请注意查收")
                    this@LoginSmsActivity.isEnable = false
                    tvSendSms.apply {
                        setBackgroundResource(R.drawable.bg_ffa5a5_r50)
                        text = "60s后重新获取"
                        countDownTimer?.cancel()
                        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // this@apply is tvSendSms, so the tick label goes on the button
                                // itself.
                                this@apply.text = "${millisUntilFinished.div(1000)}s后重新获取"
                            }

                            override fun onFinish() {
                                this@LoginSmsActivity.isEnable = true
                                this@apply.text =
                                    getString(R.string.login_page_send_message_btn)
                                setBackgroundResource(R.drawable.bg_gradient_main_r50)
                            }
                        }.start()
                    }
                } else if (it.dataState == DataState.STATE_GET_VERSION) {
                    // Version checks are requested only when isUpdateVersionShow() reports false.
                    if (!isUpdateVersionShow()) {
                        mCommonViewModel.requestGetNewVersion()
                    }
                }
            }

            //获取版本信息
            mCommonViewModel.versionData.observe(this@LoginSmsActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    val versionBean: VersionBean? = it.result
                    // A null result is ignored; otherwise getVersion handles the version info.
                    versionBean?.let { getVersion(this@LoginSmsActivity, versionBean) }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from running after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard opened by vCode in initView whenever the screen leaves the
        // foreground.
        hideSoftKeyBoard()
    }

    //View control
    override fun click(view: View) {
        mBinding?.apply {
            // Only taps on tvSendSms act, and only while isEnable is true, so taps during a
            // countdown do nothing.
            if (view == tvSendSms && isEnable) {
                mCommonViewModel.requestSendSms(mobile)
            }
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true consumes both down and up events of the back key, so the system back
        // action never runs. The toolbar's navigation icon, which calls finish(), is the way to
        // leave.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
