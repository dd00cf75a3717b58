package com.fentavik.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fentavik.login.R

/**
 * A button frame that looks enabled or not; it stays clickable either way, so a tap can still
 * explain what is missing.
 */
class EnableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setEnableEye(enable: Boolean) {
        setBackgroundResource(if (enable) R.drawable.bg_gradient_main_r50 else R.drawable.bg_ffa5a5_r50)
    }
}
