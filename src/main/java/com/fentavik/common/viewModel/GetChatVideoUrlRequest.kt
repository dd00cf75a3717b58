/*
 * Wraps the service call for a user's chat video URL, sending the destination user id as a string.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.bean.UserVideoMp4UrlBean
import com.fentavik.common.network.BaseResp

internal class GetChatVideoUrlRequest(private val viewModel: CommonViewModel, private val destUserId: Int) {
    suspend operator fun invoke(): BaseResp<UserVideoMp4UrlBean?> = viewModel.service.getChatVideoUrl(destUserId.toString())
}
