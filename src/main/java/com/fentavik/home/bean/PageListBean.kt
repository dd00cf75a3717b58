package com.fentavik.home.bean

/** One page of a search or post list. */
data class PageListBean<T>(val list: MutableList<T>? = null)
