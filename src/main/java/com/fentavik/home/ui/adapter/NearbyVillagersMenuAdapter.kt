/*
 * Shows menu cards, each with a name, a subtitle based on its type, a background, a state tag and
 * an SVGA animation decoded from an asset. The animation is loaded in convert and stopped in
 * onViewRecycled. It is decoded again in onViewAttachedToWindow, so a card that scrolls back into
 * view plays again.
 */
package com.fentavik.home.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.home.R
import com.fentavik.home.bean.NearbyVillagersMenuBean
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class NearbyVillagersMenuAdapter(datas: MutableList<NearbyVillagersMenuBean>?) :
    BaseQuickAdapter<NearbyVillagersMenuBean, BaseViewHolder>(R.layout.item_nearby_menu, datas) {

    override fun convert(holder: BaseViewHolder, item: NearbyVillagersMenuBean) {
        holder.setText(R.id.tvName, item.name)
        // Only types 1, 2 and 6 set tvPeopleNumber, so other types keep the reused view's previous
        // text.
        when (item.type) {
            1 -> {
                holder.setText(R.id.tvPeopleNumber, "想和你虚度时光")
            }
            2 -> {
                holder.setText(R.id.tvPeopleNumber, "想和你说悄悄话")
            }
            6 -> {
                holder.setText(R.id.tvPeopleNumber, "海量金币限时送")
            }
        }

        val svgaImageView = holder.getView<SVGAImageView>(R.id.svga)
        val parser = SVGAParser(context)
        // item.icon is taken as an asset file name. On success, playback starts from frame 0.
        // Decode errors are ignored, which leaves any earlier animation in the view.
        parser.decodeFromAssets(item.icon, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView.setVideoItem(videoItem)
                svgaImageView.stepToFrame(0, true)
            }

            override fun onError() {}
        })

        // An spState of 0 hides the tv_sp_state tag.
        holder.setBackgroundResource(R.id.clItem, item.background)
            .setGone(R.id.tv_sp_state, item.spState == 0)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val svgaImageView = holder.getView<SVGAImageView>(R.id.svga)
        svgaImageView.stopAnimation()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val svgaImageView = holder.getView<SVGAImageView>(R.id.svga)
        val parser = SVGAParser(context)
        // The item is found by absoluteAdapterPosition, because the attach callback receives only
        // the holder.
        parser.decodeFromAssets(data[holder.absoluteAdapterPosition].icon, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView.setVideoItem(videoItem)
                svgaImageView.stepToFrame(0, true)
            }

            override fun onError() {}
        })
    }
}
