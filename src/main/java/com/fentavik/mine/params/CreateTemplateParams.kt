package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/**
 * 功能：创建模版/编辑模版请求参数
 */
data class CreateTemplateParams(
    val userId: Int,
    val contentText: String,
    val voiceLength: Int,
    val voiceUrl : String,
    val imageUrl: String,
    val id: Int = 0
) : BaseParams()
