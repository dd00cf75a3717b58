/*
 * Back-press callback that logs through RichLogUtil.e with this class name as the tag and does
 * nothing else.
 */
package com.fentavik.login.ui

import com.rich.oauth.callback.PressBackListener
import com.rich.oauth.util.RichLogUtil

/**
 * 返回事件监听，仅打印日志
 */
class PressBackLogListener : PressBackListener {
    override fun onPressBackListener() {
        RichLogUtil.e(this.javaClass.name, "返回监听")
    }
}
