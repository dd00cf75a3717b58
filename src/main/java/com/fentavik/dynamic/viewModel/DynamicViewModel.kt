/*
 * Each request runs inside the view model's launch and hands the service call, with its LiveData,
 * to executeResp. The like request works differently: it gets the response back and wraps it with
 * the post id in a RequestResult, so its observer knows which post the response is for.
 */
package com.fentavik.dynamic.viewModel

import androidx.lifecycle.MutableLiveData
import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.RequestResult
import com.fentavik.common.params.RequestParams
import com.fentavik.common.viewModel.BaseViewModel
import com.fentavik.dynamic.api.DynamicApi
import com.fentavik.dynamic.bean.DynamicListBean
import com.fentavik.dynamic.params.DynamicReleaseParams

/** The dynamic module's requests: publishing a post or its draft, the feed and likes. */
class DynamicViewModel(val service: DynamicApi) : BaseViewModel() {
    val dynamicReleaseData = MutableLiveData<BaseResp<Result>>()
    val dynamicListData = MutableLiveData<BaseResp<DynamicListBean>>()
    /** request is the liked post's id. */
    val dynamicFabulousData = MutableLiveData<RequestResult<Result>>()

    /**
     * type defaults to 1; other callers pass their own, as the video page passes 3.
     */
    fun requestDynamicRelease(
        id: Int?,
        coverResource: String,
        content: String,
        videoDuration: Int,
        resources: String,
        subjectId: String,
        subjectText: String,
        relationUserIds: String,
        relationUsers: String,
        auditStatus: Int,
        locAddress: String,
        type: Int = 1,
    ) = launch(true) {
        val params = DynamicReleaseParams(
            id, coverResource, content, videoDuration, resources, subjectId, subjectText,
            relationUserIds, relationUsers, auditStatus, locAddress, type
        )
        // The params are wrapped in RequestParams, which is the body type the API's @Body expects.
        executeResp({ service.requestDynamicRelease(RequestParams(params)) }, dynamicReleaseData)
    }

    fun requestDynamicList(pageIndex: Int) = launch {
        executeResp({ service.requestDynamicList(pageIndex) }, dynamicListData)
    }

    fun requestDynamicFabulous(dynamicId: Int) = launch {
        // No LiveData is given to executeResp here. When it returns null, dynamicFabulousData is
        // not updated and the fragment's like state stays as it was.
        executeResp({ service.requestDynamicFabulous(dynamicId) }, null)?.let { dynamicFabulousData.value = RequestResult(dynamicId, it) }
    }
}
