/*
 * Sends the mine module's server requests, each inside launch. executeResp routes each result into
 * its own LiveData, which pages observe. Every request reads the user id from loginInfo at call
 * time rather than storing it. Some calls build a params object wrapped in RequestParams. Others
 * pass plain arguments to the service, or to the request helpers that are not members of this
 * class.
 */
package com.fentavik.mine.viewModel

import androidx.lifecycle.MutableLiveData
import com.fentavik.common.bean.FaceCaptureData
import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.common.viewModel.BaseViewModel
import com.fentavik.mine.api.MineApi
import com.fentavik.mine.bean.CompareFaceBean
import com.fentavik.mine.bean.FaceAuthResult
import com.fentavik.mine.bean.MarksBillBean
import com.fentavik.mine.bean.MyUserCountBean
import com.fentavik.mine.bean.TaskBean
import com.fentavik.mine.params.MarksApplyCashParams
import com.fentavik.mine.params.MarksBillLogParams
import com.fentavik.mine.params.UpdateBankCardAccountParams
import com.fentavik.mine.params.UpdateUserInfoParams

/**
 * The mine module's requests: the My tab's counts, profile edits, face checks, payment accounts,
 * points withdrawal and chat settings (most through the request helpers beside it).
 */
class MineViewModel(val service: MineApi) : BaseViewModel() {
    val myUserCountData = MutableLiveData<BaseResp<MyUserCountBean>>()
    val updateDetailData = MutableLiveData<BaseResp<Result>>()
    val updateSexData = MutableLiveData<BaseResp<Result>>()
    val updateUserDetailData = MutableLiveData<BaseResp<Result>>()
    val compareFaceData = MutableLiveData<BaseResp<CompareFaceBean>>()
    val submitRealAuthData = MutableLiveData<BaseResp<FaceAuthResult>>()
    /**
     * Shared by the Alipay and bank card updates, so an observer sees whichever answered last and
     * cannot tell the two apart.
     */
    val updatePayAccountData = MutableLiveData<BaseResp<Result>>()
    val marksApplyCashData = MutableLiveData<BaseResp<Result>>()
    val marksBillData = MutableLiveData<BaseResp<MarksBillBean>>()
    val updateChatData = MutableLiveData<BaseResp<Result>>()
    val taskListData = MutableLiveData<BaseResp<List<TaskBean>>>()

    fun requestGetMyUserCount() = launch {
        executeResp({ service.requestGetMyUserCount(loginInfo.userId) }, myUserCountData)
    }

    fun requestUpdateDetail(type: Int, keyWord: String) = launch(true) {
        // Only type and keyWord carry values; the seven other arguments go as empty strings.
        executeResp({ updateDetailRequest(type, keyWord, "", "", "", "", "", "", "") }, updateDetailData)
    }

    fun requestUpdateSex(sex: Int) = launch(true) {
        executeResp({ service.requestUpdateSex(loginInfo.userId, sex) }, updateSexData)
    }

    /**
     * Every argument defaults to null, so a caller names only what it changes. For example,
     * requestUpdateUserDetail(resource = url) leaves province, city, area and isDwell null.
     */
    fun requestUpdateUserDetail(resource: String? = null, province: String? = null, city: String? = null, area: String? = null, isDwell: Int? = null) = launch {
        val params = UpdateUserInfoParams(loginInfo.userId, resource, province, city, area, isDwell)
        executeResp({ service.requestUpdateUserDetail(RequestParams(params)) }, updateUserDetailData)
    }

    fun requestCompareFace(capture: FaceCaptureData, urlB: String) = launch(true) {
        executeResp({ CompareFaceRequest(this, urlB, capture).request() }, compareFaceData)
    }

    fun requestSubmitRealAuth(name: String, idCard: String, alipay: String, capture: FaceCaptureData) = launch(true) {
        executeResp({ submitRealAuthRequest(name, idCard, alipay, capture) }, submitRealAuthData)
    }

    fun requestUpdateAlipayAccount(name: String, alipay: String, idCard: String) = launch(true) {
        executeResp({ updateAlipayAccountRequest(name, alipay, idCard) }, updatePayAccountData)
    }

    fun requestUpdateBankCardAccount(name: String, bankCardNo: String, bankName: String, bankBranch: String, idCard: String) = launch(true) {
        executeResp({ updateBankCardAccountRequest(name, bankCardNo, bankName, bankBranch, idCard) }, updatePayAccountData)
    }

    fun requestMarksApplyCash(marks: Double, marksCashId: Int, payChannel: Int) = launch(true) {
        val params = MarksApplyCashParams(loginInfo.userId, marks, marksCashId, payChannel)
        // The current user id is joined with the point cost, the chosen withdrawal option and the
        // channel in one params object.
        executeResp({ service.requestMarksApplyCash(RequestParams(params)) }, marksApplyCashData)
    }

    fun requestMarksBillLog(marksType: Int, page: Int) = launch {
        // Every marksType and page answers into the same marksBillData.
        executeResp({ service.requestMarksBillLog(RequestParams(MarksBillLogParams(loginInfo.userId, marksType, page))) }, marksBillData)
    }

    fun requestGetTaskList() = launch {
        executeResp({ service.requestGetTaskList(loginInfo.userId) }, taskListData)
    }
}

/** The bank card account goes to the same endpoint as the Alipay one. */
suspend fun MineApi.requestUpdatePayAccount(params: RequestParams<UpdateBankCardAccountParams>) = requestUpdateBankCardAccount(params)
