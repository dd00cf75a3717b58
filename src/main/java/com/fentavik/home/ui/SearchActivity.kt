/*
 * Loads the hot topics when opened and lists them; tapping a topic opens TopicDetailsActivity with
 * the topic's id as detailsId. A keyword can be entered through the keyboard's search key or the
 * search button. It is trimmed and, if not empty, opens SearchResultActivity with it as keyword;
 * this page shows no results itself.
 */
package com.fentavik.home.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.network.DataState
import com.fentavik.home.R
import com.fentavik.home.databinding.ActivitySearchBinding
import com.fentavik.home.ui.adapter.SearchTopicAdapter
import com.fentavik.home.viewModel.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Search: a keyword opens the results (users and posts); the hot topics open their posts. */
@Route(path = "/home/SearchActivity")
class SearchActivity : BaseActivity<ActivitySearchBinding>() {
    private val mViewModel: HomeViewModel by viewModel()
    private val mTopicAdapter by lazy { SearchTopicAdapter(null) }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun init() {
        initImmersionBar()
    }

    override fun initView() {
        mBinding?.let {
            it.activity = this
            it.recyclerView.layoutManager = LinearLayoutManager(mContext)
            it.recyclerView.adapter = mTopicAdapter
            it.etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
                // Only the search action is consumed. Other editor actions return false and keep
                // their default handling.
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }
        mTopicAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/home/TopicDetailsActivity")
                .withInt("detailsId", mTopicAdapter.getItem(position).id)
                .navigation()
        }
    }

    override fun initData() {
        mViewModel.requestHotTopic()
    }

    override fun initViewModel() {
        mViewModel.hotTopicData.observe(this) {
            // On failure the list stays as it was, which is empty on first load because the
            // adapter starts with no data.
            if (it.dataState == DataState.STATE_SUCCESS) mTopicAdapter.setList(it.result)
        }
    }

    private fun search() {
        val keyword = mBinding?.etSearch?.text?.toString()?.trim().orEmpty()
        // Because the keyword is trimmed first, a keyword of spaces alone is refused as well.
        if (keyword.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        ARouter.getInstance().build("/home/SearchResultActivity")
            .withString("keyword", keyword)
            .navigation()
    }

    override fun click(view: View) {
        mBinding?.let {
            // Views are matched by reference against the binding's back and search views, and any
            // other view is ignored.
            when (view) {
                it.ivBack -> finish()
                it.tvSearch -> search()
            }
        }
    }
}
