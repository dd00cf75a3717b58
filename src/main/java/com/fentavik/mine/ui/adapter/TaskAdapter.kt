package com.fentavik.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.mine.R
import com.fentavik.mine.bean.TaskBean

/** The task centre's rows: the task and its state button (去完成 / 领取 / 已领取). */
class TaskAdapter(data: MutableList<TaskBean>?) : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task, data) {
    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        holder.setText(R.id.tvName, item.taskName)
            .setText(R.id.tvState, when (item.receiveStatus) { 3 -> "领取"; 1 -> "已领取"; else -> "去完成" })
        holder.getView<android.view.View>(R.id.tvState).isEnabled = item.receiveStatus != 1
    }

    /** The "finishTask" payload refreshes the state after a reward is taken. */
    override fun convert(holder: BaseViewHolder, item: TaskBean, payloads: List<Any>) = convert(holder, item)
}
