/*
 * Sends a contact-us request for the current user through the view model's service, reading the
 * user id when request runs.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.ContactUsParams
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo

internal class ContactUsRequest(private val model: MineViewModel) {
    suspend fun request() = model.service.requestContactUs(RequestParams(ContactUsParams(loginInfo.userId)))
}
