/*
 * Creates a template from text, a voice clip's length and URL, and an image URL, sent with the
 * current user id through the view model's service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.CreateTemplateParams

internal class CreateTemplateRequest(private val model: MineViewModel, private val contentText: String, private val voiceLength: Int, private val voiceUrl: String, private val imageUrl: String) {
    suspend fun request() = model.service.requestCreateTemplate(RequestParams(CreateTemplateParams(loginInfo.userId, contentText, voiceLength, voiceUrl, imageUrl)))
}
