package com.fentavik.mine.ui.task

import androidx.databinding.ViewDataBinding
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity

/** A page under the name of one that the free edition disables (the lottery page). */
class LotteryActivity : BaseActivity<ViewDataBinding?>() {
    val hooks = mutableListOf<String>()
    override fun getLayoutId() = R.layout.layout_loading_view
    override fun init() { hooks += "init" }
}
