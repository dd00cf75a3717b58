package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/**
 * Send urlB or base64 data; data takes priority. app defaults to android.
 */
data class CompareFaceParams(
    val userId : Int,//	是	int	用户id
    val urlB : String,//	是	string	远程比对的图片地址
    val sKey : String,//	是	string
    val xDeviceId : String,//	是	string
    val data : String,//	否	string	base64 数据 urlB与data必传一项.data优先
    val app : String = "android",//	是	string	类型 (app： ios android)
) : BaseParams()
