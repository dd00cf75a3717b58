/*
 * Lists posts two per row, page by page, filtered by whichever keyword, topicId and userId its
 * arguments hold. Pull-to-refresh resets pageIndex to 1 and load-more raises it, each just before
 * a request. The answer from searchDynamicData is then drawn by showSearchPage using that same
 * pageIndex. A failed answer is treated as an empty page.
 */
package com.fentavik.home.ui

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.network.DataState
import com.fentavik.home.R
import com.fentavik.home.databinding.FragmentSearchResultDynamicBinding
import com.fentavik.home.ui.adapter.SearchResultDynamicAdapter
import com.fentavik.home.viewModel.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Posts, paged: those whose text has the keyword, or those of one topic, or those of one user
 * (the search results, a topic's page, a user's posts).
 */
class SearchResultDynamicFragment : BaseFragment<FragmentSearchResultDynamicBinding>() {
    companion object {
        /**
         * All three arguments are always stored, with unused ones as "" or 0, and request sends
         * all three.
         */
        fun newInstance(keyword: String = "", topicId: Int = 0, userId: Int = 0) = SearchResultDynamicFragment().apply {
            arguments = Bundle().apply {
                putString("keyword", keyword)
                putInt("topicId", topicId)
                putInt("userId", userId)
            }
        }
    }

    private val mViewModel: HomeViewModel by viewModel()
    private val mAdapter by lazy { SearchResultDynamicAdapter(null) }

    override fun getLayoutId(): Int = R.layout.fragment_search_result_dynamic

    override fun init() {
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        binding.recyclerView.adapter = mAdapter
        binding.smartRefreshLayout.setOnRefreshListener {
            // Going back to page 1 makes showSearchPage replace the list instead of appending to
            // it.
            pageIndex = 1
            request()
        }
        binding.smartRefreshLayout.setOnLoadMoreListener {
            // It is raised before the request because the observer reads this same pageIndex to
            // choose between appending and replacing; for example, 2 appends.
            pageIndex += 1
            request()
        }
    }

    override fun initData() {
        request()
    }

    private fun request() {
        val args = arguments
        mViewModel.requestSearchDynamic(
            args?.getString("keyword").orEmpty(), args?.getInt("topicId") ?: 0, args?.getInt("userId") ?: 0, pageIndex
        )
    }

    override fun initViewModel() {
        val binding = mBinding ?: return
        mViewModel.searchDynamicData.observe(this) { response ->
            val list = response.result?.list.takeIf { response.dataState == DataState.STATE_SUCCESS }
            mAdapter.showSearchPage(list, pageIndex, binding.smartRefreshLayout, binding.recyclerView)
        }
    }
}
