/*
 * Carries account-update fields as BaseParams; Gson writes each one under its capitalized
 * SerializedName key, for example UserId, and type defaults to 1.
 */
package com.fentavik.mine.params

import com.google.gson.annotations.SerializedName
import com.fentavik.common.params.BaseParams

data class UpdateAlipayAccountParams(
    @SerializedName("UserId")
    val userId: Int,
    @SerializedName("Type")
    val type: Int = 1,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Alipay")
    val alipay: String,
    @SerializedName("IdCard")
    val idCard:String

):BaseParams()
