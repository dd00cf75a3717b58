/*
 * Packs bank-card account fields into BaseParams; the SerializedName annotations make Gson emit
 * capitalized keys such as BankCardNo and BankBranch instead of the property names.
 */
package com.fentavik.mine.params

import com.google.gson.annotations.SerializedName
import com.fentavik.common.params.BaseParams

/**
 * Type defaults to 2, so callers can leave it out.
 */
data class UpdateBankCardAccountParams(
    @SerializedName("UserId")
    val userId: Int,
    @SerializedName("Type")
    val type: Int = 2,
    @SerializedName("Name")
    val name: String,
    @SerializedName("BankCardNo")
    val bankCardNo: String,
    @SerializedName("BankName")
    val bankName: String,
    @SerializedName("BankBranch")
    val bankBranch: String,
    @SerializedName("IdCard")
    val idCard:String

):BaseParams()
