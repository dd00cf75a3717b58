/*
 * Pages the feed through DynamicViewModel. load records the requested page and asks for it. The
 * list observer writes that page into pageIndex only when the response succeeds; it replaces the
 * adapter's data for page 1 and appends for later pages. Refresh and onResume load page 1, and
 * load-more asks for pageIndex + 1. A like tap sends the post id, and the like observer finds the
 * post by that id and flips its like state locally.
 */
package com.fentavik.dynamic.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.network.DataState
import com.fentavik.common.ui.adapter.DynamicAdapter
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.FragmentDynamicListBinding
import com.fentavik.dynamic.viewModel.DynamicViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The "推荐" page of the dynamic tab: the published posts, newest first, with their likes. */
class DynamicListFragment : BaseFragment<FragmentDynamicListBinding>() {
    private val mViewModel: DynamicViewModel by viewModel()
    private val mAdapter by lazy { DynamicAdapter(ArrayList()) }
    /**
     * Holds the page of the request in flight, because the list response (DynamicListBean)
     * contains only the list and no page number.
     */
    private var requestedPage = 1

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_list

    override fun init() {
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = mAdapter
        // The adapter reports child clicks only for view ids registered here. Without this line,
        // taps on the like view never reach the listener below.
        mAdapter.addChildClickViewIds(com.fentavik.common.R.id.tvLove)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            view.determineTriggerSingleClick { mViewModel.requestDynamicFabulous(mAdapter.getItem(position).id) }
        }
        binding.smartRefreshLayout.setOnRefreshListener { load(1) }
        binding.smartRefreshLayout.setOnLoadMoreListener { load(pageIndex + 1) }
    }

    /** Every return to the page reloads the first page, so a post just published shows at the top. */
    override fun onResume() {
        super.onResume()
        load(1)
    }

    private fun load(page: Int) {
        requestedPage = page
        mViewModel.requestDynamicList(page)
    }

    override fun initViewModel() {
        mViewModel.dynamicListData.observe(this) {
            val binding = mBinding ?: return@observe
            // Both indicators are stopped on every response, failed ones included, because the
            // observer cannot tell whether a refresh or a load-more started the request.
            binding.smartRefreshLayout.finishRefresh()
            binding.smartRefreshLayout.finishLoadMore()
            if (it.dataState != DataState.STATE_SUCCESS) return@observe
            // A failed page does not advance pageIndex. With pageIndex 2, a failed load-more of
            // page 3 asks for page 3 again next time.
            pageIndex = requestedPage
            val list = it.result?.list.orEmpty()
            // A null result gives an empty list, and on page 1 that clears the feed.
            if (pageIndex == 1) mAdapter.setList(list) else mAdapter.addData(list)
        }
        mViewModel.dynamicFabulousData.observe(this) {
            if (it.result.dataState != DataState.STATE_SUCCESS) return@observe
            // The post id comes back with the result, so the post is found even if the list
            // changed while the request ran. If the post is no longer listed, nothing changes.
            val index = mAdapter.data.indexOfFirst { item -> item.id == it.request }
            if (index < 0) return@observe
            val item: DynamicItemBean = mAdapter.getItem(index)
            // Flips the like state and moves the count with it: isFabulous 0 and fabulousNum 5
            // become 1 and 6, and 1 and 6 become 0 and 5.
            item.isFabulous = if (item.isFabulous == 1) 0 else 1
            item.fabulousNum += if (item.isFabulous == 1) 1 else -1
            // Passes the payload "love" with the change, so the adapter can rebind the row without
            // a full bind.
            mAdapter.notifyItemChanged(index, "love")
        }
    }
}
