package com.fentavik.common.viewModel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.BusinessResponseErrorHandler
import com.fentavik.common.network.DataState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * What every feature view model shares: the loading LiveData, toasts, and executeResp, which runs
 * one API call and delivers its answer, with dataState set, into a LiveData.
 */
open class BaseViewModel : ViewModel() {
    val loadingLiveData = MutableLiveData<LoadingInfo>()
    val dialogLoadingLiveData = MutableLiveData<LoadingInfo>()

    fun showToast(text: String) = ToastUtil.show(text)

    /** Runs block in the view model's scope, with the loading dialog around it when asked. */
    fun launch(needLoading: Boolean = false, block: suspend () -> Unit): Job = viewModelScope.launch {
        if (needLoading) setLoading(true)
        try {
            block()
        } finally {
            if (needLoading) setLoading(false)
        }
    }

    private fun setLoading(loading: Boolean) {
        loadingLiveData.value = LoadingInfo(loading, true)
        dialogLoadingLiveData.value = LoadingInfo(loading, true)
    }

    /**
     * Calls block and posts the answer to target. A failed call becomes STATE_ERROR; an answer the
     * business error handler consumes (an expired login) is not delivered. Cancellation passes
     * through, so a dropped request delivers nothing. The answer is returned, or null when consumed.
     */
    suspend fun <T> executeResp(block: suspend () -> BaseResp<T>, target: MutableLiveData<BaseResp<T>>?): BaseResp<T>? {
        val userId = loginInfo.userId
        val token = loginInfo.token
        val resp = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            BaseResp<T>().apply {
                code = -1
                msg = e.message ?: "网络异常，请稍后重试"
                dataState = DataState.STATE_ERROR
            }
        }
        if (resp.dataState == null) resp.dataState = stateOf(resp)
        if (BusinessResponseErrorHandler.handle(resp.code, resp.msg, userId, token)) return null
        if (resp.dataState == DataState.STATE_FAILED || resp.dataState == DataState.STATE_ERROR) {
            resp.msg.takeIf { it.isNotBlank() }?.let(::showToast)
        }
        target?.let { if (Looper.myLooper() == Looper.getMainLooper()) it.value = resp else it.postValue(resp) }
        return resp
    }

    private fun stateOf(resp: BaseResp<*>): DataState = when (resp.code) {
        BaseResp.CODE_SUCCESS -> if (resp.result == null) DataState.STATE_EMPTY else DataState.STATE_SUCCESS
        BaseResp.CODE_NO_BEAN -> DataState.STATE_NO_BEAN
        BaseResp.CODE_USER_ERROR -> DataState.STATE_USER_ERROR
        BaseResp.CODE_GET_VERSION -> DataState.STATE_GET_VERSION
        else -> DataState.STATE_FAILED
    }
}
