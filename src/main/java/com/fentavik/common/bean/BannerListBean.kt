package com.fentavik.common.bean

/** skipType 1: web page (jumpLink a URL), 3: topic (jumpLink its id). */
data class BannerListBean(
    var id: Int = 0,
    var skipType: Int = 0,
    var imageUrl: String? = null,
    var jumpLink: String = "",
    var title: String? = null,
)
