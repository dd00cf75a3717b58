/*
 * Lists the users found for a keyword, one per row, paged the same way as the posts list. Refresh
 * sets pageIndex to 1 and load-more adds one before each request. Every searchUserData answer is
 * drawn by showSearchPage with that index. Tapping a row routes to the profile screen with that
 * row's user id.
 */
package com.fentavik.home.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.network.DataState
import com.fentavik.home.R
import com.fentavik.home.databinding.FragmentSearchResultUserBinding
import com.fentavik.home.ui.adapter.SearchResultUserAdapter
import com.fentavik.home.viewModel.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The users whose nickname or id match the keyword, paged; a tap opens the profile. */
class SearchResultUserFragment : BaseFragment<FragmentSearchResultUserBinding>() {
    companion object {
        fun newInstance(keyword: String) = SearchResultUserFragment().apply {
            arguments = Bundle().apply { putString("keyword", keyword) }
        }
    }

    private val mViewModel: HomeViewModel by viewModel()
    private val mAdapter by lazy { SearchResultUserAdapter(null) }
    /**
     * This is a getter, not a stored value: it reads the argument on each use and is empty when
     * the argument is absent.
     */
    private val keyword get() = arguments?.getString("keyword").orEmpty()

    override fun getLayoutId(): Int = R.layout.fragment_search_result_user

    override fun init() {
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = mAdapter
        // position indexes the adapter's current data, so the id sent is that of the tapped row.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/home/PersonalDetailsActivity")
                .withInt("userId", mAdapter.getItem(position).userId)
                .navigation()
        }
        binding.smartRefreshLayout.setOnRefreshListener {
            pageIndex = 1
            mViewModel.requestSearchUser(keyword, pageIndex)
        }
        binding.smartRefreshLayout.setOnLoadMoreListener {
            pageIndex += 1
            // For example, after page 1, load-more asks for page 2 and the answer is appended.
            mViewModel.requestSearchUser(keyword, pageIndex)
        }
    }

    override fun initData() {
        // The first load uses whatever pageIndex already holds.
        mViewModel.requestSearchUser(keyword, pageIndex)
    }

    override fun initViewModel() {
        val binding = mBinding ?: return
        mViewModel.searchUserData.observe(this) { response ->
            val list = response.result?.list.takeIf { response.dataState == DataState.STATE_SUCCESS }
            mAdapter.showSearchPage(list, pageIndex, binding.smartRefreshLayout, binding.recyclerView)
        }
    }
}
