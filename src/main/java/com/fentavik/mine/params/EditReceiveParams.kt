package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/**
 * id 0 adds a new address. isDefault: 1 default, 2 not; isDel: 1 deletes, 2 keeps.
 */
data class EditReceiveParams(
    val userId: Int,    //用户id
    val id: Int,        //地址本自增id(为0是新增)
    val receiveName: String,  //收货人姓名
    val receivePhone: String, //收货人电话
    val receiveProvince: String,  //所在地区省份
    val receiveCity: String, //所在地区地级市
    val provinceArea: String,//所在地区区县
    val address: String,     //详细地址
    val isDefault: Int,      //是否默认 1是默认, 2是非默认
    val isDel: Int         //是否删除 2保持原有状态 1删除该地址
) : BaseParams()
