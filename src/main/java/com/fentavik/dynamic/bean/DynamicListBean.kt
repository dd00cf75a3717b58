package com.fentavik.dynamic.bean

import com.fentavik.common.bean.DynamicItemBean

/** A page of the feed. */
data class DynamicListBean(val list: List<DynamicItemBean> = emptyList())
