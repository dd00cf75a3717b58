/*
 * Sends a user-detail update for the signed-in user, with a type code alongside keyword, address
 * and skin URL fields, all in one request.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UpdateUserDetailsParams

suspend fun MineViewModel.updateDetailRequest(type:Int,keyWord:String,province:String,city:String,
                                              area:String,town:String,address:String,chatSkinUrl:String,homeSkinUrl:String): BaseResp<Result> {
    // Arguments are positional, so they must match UpdateUserDetailsParams in order: user id, then
    // type, keyword, province, city, area, town, address, chat skin URL and home skin URL.
    val params = RequestParams(
        UpdateUserDetailsParams(
            loginInfo.userId,
            type,
            keyWord,
            province,
            city,
            area,
            town,
            address,
            chatSkinUrl,
            homeSkinUrl
        )
    )
    return service.requestUpdateDetail(params)
}
