package com.fentavik.home.ui

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentavik.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Shows one page of search results: the first page replaces the list, a later one is appended, an
 * empty later page ends loading, and an empty list shows the empty view.
 */
internal fun <T> BaseQuickAdapter<T, *>.showSearchPage(
    list: List<T>?, pageIndex: Int, refreshLayout: SmartRefreshLayout, recyclerView: RecyclerView
) {
    refreshLayout.finishRefresh()
    if (pageIndex == 1) setList(list) else if (!list.isNullOrEmpty()) addData(list)
    if (pageIndex > 1 && list.isNullOrEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
    else refreshLayout.finishLoadMore()
    removeAllFooterView()
    if (data.isEmpty()) {
        addFooterView(LayoutInflater.from(recyclerView.context).inflate(R.layout.empty_view, recyclerView, false))
    }
}
