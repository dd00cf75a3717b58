package com.telvario.shuxinqingsu

import com.fentavik.common.support.cachedMyInfo
import com.fentavik.common.support.loginInfo

/**
 * Loads the preferences file and the stored login off the main thread, so the first screen finds
 * them in memory.
 */
internal fun prefetchOnCreate() {
    loginInfo
}

/**
 * Parses the stored profile JSON ahead of the pages that show it.
 */
internal fun prefetchJson() {
    cachedMyInfo
}
