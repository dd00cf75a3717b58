package com.fentavik.common.bean

/** A loading state: the spinner shows only when both are true. */
data class LoadingInfo(val loading: Boolean, val needLoading: Boolean)
