/*
 * Sends the login requests and publishes their answers. SMS login, binding and token verification
 * all land in loginLiveData; WeChat openid login goes to thirdPartyData; WeChat code login goes to
 * wxLoginResult or wxLoginError. A screen then hands the LoginInfoBean to setLoginInfo, which
 * stores it, shows loading and logs into IM, reporting the outcome through lgoinImData.
 */
package com.fentavik.login.viewModel

import androidx.lifecycle.MutableLiveData
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.logInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.BaseViewModel
import com.fentavik.login.api.LoginApi
import com.fentavik.login.bean.ThirdPartyLoginBean
import com.fentavik.login.params.BindAccountParams
import com.fentavik.login.params.LoginParams
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

/**
 * The login screens' requests. A login answer goes to setLoginInfo, which stores the session and
 * logs into IM; lgoinImData tells the screens the outcome.
 */
class LoginViewModel(val service: LoginApi = RetrofitManager.getService(LoginApi::class.java)) : BaseViewModel() {
    /**
     * Three request kinds share this field, so an observer cannot tell which request produced an
     * answer.
     */
    val loginLiveData = MutableLiveData<BaseResp<LoginInfoBean>>()
    val thirdPartyData = MutableLiveData<BaseResp<ThirdPartyLoginBean>>()
    val wxLoginResult = MutableLiveData<LoginInfoBean>()
    val wxLoginError = MutableLiveData<String>()
    val lgoinImData = MutableLiveData<BaseResp<Any>>()
    val myInfoData = MutableLiveData<BaseResp<MyInfoBean>>()

    fun requestLogin(mobile: String?, code: String, inviteCode: String) = launch(true) {
        // A null mobile is sent as an empty string.
        executeResp({ service.login(RequestParams(LoginParams(mobile.orEmpty(), code, inviteCode))) }, loginLiveData)
    }

    fun requestBindAccount(params: BindAccountParams) = launch(true) {
        executeResp({ service.bindAccount(RequestParams(params)) }, loginLiveData)
    }

    fun requestLoginTokenVerify(token: String, carrier: String, inviteCode: String) = launch(true) {
        executeResp({ service.loginTokenVerify(token, carrier, inviteCode) }, loginLiveData)
    }

    fun requestWeChatLogin(openId: String) = launch(true) {
        executeResp({ service.weChatLogin(openId) }, thirdPartyData)
    }

    /** The code from WeChat's authorization; the answer arrives in wxLoginResult or wxLoginError. */
    fun requestWeChatLoginNew(code: String) = launch(true) {
        // The answer is returned here rather than routed to a LiveData, and a null return ends the
        // call.
        val resp = executeResp({ service.weChatCodeLogin(code) }, null) ?: return@launch
        val bean = resp.result
        if (resp.dataState == DataState.STATE_SUCCESS && bean != null) wxLoginResult.value = bean
        else if (resp.dataState != DataState.STATE_FAILED && resp.dataState != DataState.STATE_ERROR) wxLoginError.value = "微信登录失败，请重试"
    }

    /**
     * Stores the session (loginInfo, token, IM sign) and logs into IM with it. Nothing happens
     * without an account.
     */
    fun setLoginInfo(info: LoginInfoBean?) {
        info ?: return
        // The in-memory copy is set first, then the persisted copies under loginInfo, token and
        // imLoginSign.
        logInfo = info
        SpUtils.put("loginInfo", Gson().toJson(info))
        SpUtils.put("token", info.token)
        SpUtils.put("imLoginSign", info.userSig)
        // Shows the loading state for the IM login; nothing in this class clears it.
        loadingLiveData.value = LoadingInfo(true, true)
        ImSessionManager.beginUserLogin()
        // The IM user id is the numeric userId as text, signed with userSig.
        ImSessionManager.login(info.userId.toString(), info.userSig, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                // A built answer with a success code and state but no result.
                lgoinImData.value = BaseResp<Any>().apply { code = BaseResp.CODE_SUCCESS; dataState = DataState.STATE_SUCCESS }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // The IM error code and message are carried in code and msg, with the state set to
                // failed.
                lgoinImData.value = BaseResp<Any>().apply { code = errCode; msg = errMsg; dataState = DataState.STATE_FAILED }
            }
        })
    }
}
