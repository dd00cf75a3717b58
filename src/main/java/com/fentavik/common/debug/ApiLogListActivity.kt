/*
 * Lists logged calls, filters them as the search text changes, and opens the detail screen for a
 * tapped row. The companion tracks whether an instance is alive, so other code can check isOpen()
 * or close it with finishInstance(). init sets that state and onDestroy clears it. The list is
 * rebuilt from ApiLogManager on each resume using the current keyword, so entries added while away
 * appear on return.
 */
package com.fentavik.common.debug

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.databinding.ActivityApiLogListBinding

/**
 * 接口日志列表页面
 */
class ApiLogListActivity : BaseActivity<ActivityApiLogListBinding>() {

    companion object {
        private var isOpen = false
        private var instance: ApiLogListActivity? = null

        fun isOpen(): Boolean = isOpen

        fun finishInstance() {
            instance?.finish()
        }
    }

    private val mAdapter = ApiLogAdapter()

    override fun getLayoutId(): Int = R.layout.activity_api_log_list

    override fun init() {
        instance = this
        isOpen = true
    }

    override fun initView() {
        mBinding?.rvLogs?.let { rv ->
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.adapter = mAdapter
        }
        mAdapter.setList(ApiLogManager.logs)
    }

    override fun initListener() {
        // Only the id is passed, and the detail screen looks the entry up again.
        mAdapter.setOnItemClickListener { _, _, position ->
            val entry = mAdapter.getItem(position)
            startActivity(
                Intent(mContext, ApiLogDetailActivity::class.java)
                    .putExtra("log_id", entry.id)
            )
        }

        mBinding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString() ?: ""
                // Each edit replaces the adapter's list with the result of searching the whole
                // log.
                mAdapter.setList(ApiLogManager.search(keyword))
            }
        })

        // Clears the manager and empties the adapter directly instead of searching again.
        mBinding?.tvClear?.setOnClickListener {
            ApiLogManager.clear()
            mAdapter.setList(emptyList())
        }
    }

    override fun onResume() {
        super.onResume()
        val keyword = mBinding?.etSearch?.text?.toString() ?: ""
        mAdapter.setList(ApiLogManager.search(keyword))
    }

    override fun onDestroy() {
        super.onDestroy()
        isOpen = false
        instance = null
    }
}
