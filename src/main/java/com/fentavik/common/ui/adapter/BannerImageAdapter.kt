/*
 * Feeds a banner carousel with one image page per BannerListBean, leaving out any entry whose
 * skipType FreePackageFeaturePolicy marks as disabled, both at construction and in updateData.
 * Each page is a full-size, centre-cropped ImageView. Binding loads the image and attaches a
 * single-click handler that routes by skipType: 1 opens a web page, 2 the lottery screen and 3 a
 * topic details screen.
 */
package com.fentavik.common.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.bean.BannerListBean
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.BannerWebUrl
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.singleclick.onSingleClick
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The same filter runs here and in updateData, so disabled banner types never reach mDatas or
 * onBindView.
 */
class BannerImageAdapter(val context: Context, mDatas: List<BannerListBean> = ArrayList()) :
    BannerAdapter<BannerListBean, BannerImageHolder>(
        mDatas.filterNot { FreePackageFeaturePolicy.isDisabledBanner(it.skipType) }
    ) {

    // Null clears every item. A non-null list is filtered and appended after the items already
    // held; it does not replace them. Either way the whole carousel is redrawn.
    fun updateData(data: List<BannerListBean>?) {
        if (data == null) {
            this.mDatas.clear()
        } else {
            this.mDatas.addAll(data.filterNot { FreePackageFeaturePolicy.isDisabledBanner(it.skipType) })
        }
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        // 创建一个ImageView作为Banner中的图片
        val imageView = ImageView(parent.context)
        // 设置ImageView的布局参数，宽度为MATCH_PARENT，高度为MATCH_PARENT
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 设置ImageView的scaleType为centerCrop，以确保图片填充整个ImageView
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // 返回一个新的BannerImageHolder实例，并将创建的ImageView作为参数传入
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder, data: BannerListBean, position: Int, size: Int) {
        // 在这里绑定图片数据到视图
        loadImage(context, holder.imageView, data.imageUrl)
        // The handler captures this page's data, so the bound item decides where a click goes. A
        // skipType other than 1, 2 or 3 matches no branch, and the click does nothing.
        holder.itemView.onSingleClick {
            when (data.skipType) {
                1 -> {
                    val link = data.jumpLink
                    if (link.isNullOrBlank()) return@onSingleClick
                    // A blank link stops silently. A missing login token or a null result from
                    // BannerWebUrl.build stops with a toast. Only when both checks pass does the
                    // web page open, with the built path and the banner title.
                    val info = loginInfo
                    if (info.token.isNullOrBlank()) {
                        ToastUtil.show("登录状态已失效，请重新登录")
                        return@onSingleClick
                    }
                    val webPath = BannerWebUrl.build(data.jumpLink, info)
                    if (webPath == null) {
                        ToastUtil.show("页面链接无效")
                        return@onSingleClick
                    }
                    // 连接跳转（打开网页，使用 ARouter 传参）
                    ARouter.getInstance().build("/common/WebViewActivity")
                        .withString("KEY_WEBVIEW_PATH", webPath)
                        .withString("KEY_WEBVIEW_TITLE", data.title)
                        .navigation()
                }

                // This branch ignores jumpLink and title entirely.
                2 -> {
                    // 跳转抽奖转盘页
                    ARouter.getInstance().build("/mine/LotteryActivity").navigation()

                }

                // jumpLink must hold a decimal integer id here; any other text makes the
                // click do nothing.
                3 -> {
                    val detailsId = data.jumpLink.toIntOrNull() ?: return@onSingleClick
                    ARouter.getInstance().build("/home/TopicDetailsActivity")
                        .withInt("detailsId", detailsId)
                        .navigation()

                }
            }
        }
    }
}
