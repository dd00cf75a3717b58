/*
 * Gets the user invite rule through the view model's service, sending no parameters.
 */
package com.fentavik.mine.viewModel

internal class UserInviteRuleRequest(private val model: MineViewModel) {
    suspend fun request() = model.service.GetUserInviteRule()
}
