package com.fentavik.common.network

/**
 * What a request came to, as the pages read it from BaseResp.dataState.
 */
enum class DataState {
    STATE_LOADING,
    STATE_SUCCESS,
    STATE_EMPTY,
    STATE_FAILED,
    STATE_ERROR,
    STATE_NO_BEAN,
    STATE_USER_ERROR,
    STATE_GET_VERSION
}
