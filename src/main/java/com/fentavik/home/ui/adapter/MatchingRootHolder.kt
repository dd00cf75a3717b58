/*
 * Holds the views of one matching banner page. They are looked up once when the holder is built,
 * so HomeMatchingBannerAdapter.onBindView can reuse them on every bind.
 */
package com.fentavik.home.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentavik.common.widget.auto_recyclerview.RecyclerCoverFlow
import com.fentavik.home.R

class MatchingRootHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var clItem: ConstraintLayout? = null
    var tvTitle1Itemhmb: TextView? = null
    var tvTitel2Itemhmb: TextView? = null
    var tvJionusItemhmb: TextView? = null
    var rlvUsersItemhmb: RecyclerCoverFlow? = null

    init {
        initView(itemView)
    }

    /**
     * Each lookup is cast with as, so the inflated layout must contain all five ids. A missing id
     * makes the cast throw here rather than leaving the field null.
     */
    private fun initView(itemView: View) {
        clItem = itemView.findViewById<View>(R.id.clItem) as ConstraintLayout
        tvTitle1Itemhmb = itemView.findViewById<View>(R.id.tv_title1_itemhmb) as TextView
        tvTitel2Itemhmb = itemView.findViewById<View>(R.id.tv_titel2_itemhmb) as TextView
        tvJionusItemhmb = itemView.findViewById<View>(R.id.tv_jionus_itemhmb) as TextView
        rlvUsersItemhmb = itemView.findViewById<View>(R.id.rlv_users_itemhmb) as RecyclerCoverFlow
    }

}
