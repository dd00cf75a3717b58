/*
 * Lists search topics, binding each TopicItemBean's title to tvName and its fiery count, converted
 * to text, to tvHot in item_search_topic rows.
 */
package com.fentavik.home.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.TopicItemBean
import com.fentavik.home.R

class SearchTopicAdapter(data: MutableList<TopicItemBean>?) :
    BaseQuickAdapter<TopicItemBean, BaseViewHolder>(R.layout.item_search_topic, data) {

    override fun convert(holder: BaseViewHolder, item: TopicItemBean) {
        holder.setText(R.id.tvName, item.title)
            .setText(R.id.tvHot, item.fiery.toString())
    }
}
