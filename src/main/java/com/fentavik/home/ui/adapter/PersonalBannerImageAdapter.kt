package com.fentavik.home.ui.adapter

import android.content.Context
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.PersonalBannerBean
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/** The pictures of a profile's banner: the head portrait first, then the user's resources. */
class PersonalBannerImageAdapter(val context: Context, mDatas: List<PersonalBannerBean>) :
    BannerImageAdapter<PersonalBannerBean>(mDatas) {

    override fun onBindView(holder: BannerImageHolder, data: PersonalBannerBean, position: Int, size: Int) {
        loadImage(context, holder.imageView, data.url, R.drawable.ic_head_default)
    }
}
