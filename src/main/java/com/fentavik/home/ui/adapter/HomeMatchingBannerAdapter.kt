/*
 * Feeds banner pages for the type 1 and type 2 match entries. Each CommonCustomeBean becomes a
 * full-size MatchingRootHolder page with a title, an online count, a looping cover-flow of users
 * and a join button. Join taps go out as "1" or "2" through commonCallBack2, which the owner must
 * assign to receive them.
 */
package com.fentavik.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fentavik.common.R
import com.fentavik.common.bean.CommonCustomeBean
import com.fentavik.common.callback.OnCommonCallBack2
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.widget.auto_recyclerview.CoverFlowAdapter
import com.youth.banner.adapter.BannerAdapter

class HomeMatchingBannerAdapter(
    val context: Context,
    mDatas: MutableList<CommonCustomeBean>?,
) :
    BannerAdapter<CommonCustomeBean, MatchingRootHolder>(mDatas) {

    /**
     * Replaces the whole list in place, and null or empty input leaves the banner with no pages.
     * notifyDataSetChanged then redraws every page.
     */
    fun updateData(data: List<CommonCustomeBean>?) {
        // 更新数据
        mDatas.clear()
        if (data?.isNotEmpty() == true) {
            mDatas.addAll(data)
        }

        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): MatchingRootHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_matching_banner, parent, false)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return MatchingRootHolder(view)
    }

    override fun onBindView(holder: MatchingRootHolder, data: CommonCustomeBean, position: Int, size: Int) {
        // Only types 1 and 2 set a title, so any other type keeps whatever text the reused view
        // already held.
        if (data.type == 1) {
            holder.tvTitle1Itemhmb?.text = "语音速配"
        } else if (data.type == 2) {
            holder.tvTitle1Itemhmb?.text = "视频速配"
        }

        // A count of 0 blanks the line, while 12 shows "12人在玩".
        if (data.onlineCounts == 0) {
            holder.tvTitel2Itemhmb?.text = ""
        } else {
            holder.tvTitel2Itemhmb?.text = "${data.onlineCounts}人在玩"
        }

        holder.rlvUsersItemhmb?.apply {
            setAdapter(CoverFlowAdapter(context, true,myInfo.sex))
            setLoop()
            start()
        }

        // A tap sends "1" for type 1 and "2" for type 2. Other types, or a null commonCallBack2,
        // send nothing.
        holder.tvJionusItemhmb?.onSingleClick {
            if (data.type == 1) {
                commonCallBack2?.onAchieve("1")
            } else if (data.type == 2) {
                commonCallBack2?.onAchieve("2")
            }
        }
    }

    var commonCallBack2: OnCommonCallBack2? = null
}
