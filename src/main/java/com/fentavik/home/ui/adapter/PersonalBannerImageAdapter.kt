package com.fentavik.home.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.PersonalBannerBean
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder

/** The pictures of a profile's banner: the head portrait first, then the user's resources. */
class PersonalBannerImageAdapter(val context: Context, mDatas: List<PersonalBannerBean>) :
    BannerAdapter<PersonalBannerBean, BannerImageHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder, data: PersonalBannerBean, position: Int, size: Int) {
        loadImage(context, holder.imageView, data.url, R.drawable.ic_head_default)
    }
}
