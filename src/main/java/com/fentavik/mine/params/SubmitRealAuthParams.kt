/*
 * Groups eight fields in a BaseParams data class; app defaults to "android" unless a caller passes
 * another value.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class SubmitRealAuthParams(
    val userId:Int,
    val realName:String,
    val idCard:String,
    val alipay:String,
    val sKey:String,
    val xDeviceId:String,
    val data:String,
    val app: String = "android"
):BaseParams()
