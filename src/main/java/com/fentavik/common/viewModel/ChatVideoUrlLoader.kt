/*
 * Loads the chat video URL for one user into the view model's getUserVideoUrlCData, optionally
 * posting loading start and end states around the request.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.bean.LoadingInfo

internal class ChatVideoUrlLoader(
    private val needLoading: Boolean,
    private val viewModel: CommonViewModel,
    private val destUserId: Int
) {
    suspend operator fun invoke() {
        if (needLoading) {
            viewModel.loadingLiveData.postValue(LoadingInfo(true, needLoading))
        }
        viewModel.executeResp(GetChatVideoUrlRequest(viewModel, destUserId)::invoke, viewModel.getUserVideoUrlCData)
        // LoadingInfo's second argument is always true here, since this branch runs only when
        // needLoading is set.
        if (needLoading) {
            viewModel.loadingLiveData.postValue(LoadingInfo(false, needLoading))
        }
    }
}
