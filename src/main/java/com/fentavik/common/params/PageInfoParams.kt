package com.fentavik.common.params

/** Paging of a list request: the page (from 1) and its size. */
data class PageInfoParams(val currentPage: Int = 1, val pageSize: Int = 20)
