/*
 * Binds feed items to item_dynamic rows: avatar, name, age tag, badges, text, like count and a
 * grid of pictures or a video cover. Chat and delete controls depend on comparing item.userId with
 * the logged-in user id captured when the adapter is built. The like icons are created on first
 * bind and shared by both convert overloads, so the payload path can refresh just the like count
 * and icon. Taps in the picture grid open video details for type 3 items and an image preview
 * otherwise.
 */
package com.fentavik.common.ui.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.R
import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.common.utils.ImageUtils
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.setMessage
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick

/**
 * toMutableList gives the adapter its own list, so adding or removing rows doesn't change the
 * caller's list.
 */
class DynamicAdapter(data: List<DynamicItemBean>) :
    BaseQuickAdapter<DynamicItemBean, BaseViewHolder>(R.layout.item_dynamic, data.toMutableList()) {
    /**
     * Read once at construction, so rows keep comparing against this id until a new adapter is
     * made.
     */
    private val currentUserId = loginInfo.userId
    /**
     * Both icons are built from the adapter's context on the first bind, not in the constructor.
     */
    private lateinit var loveNorDrawable: Drawable
    private lateinit var loveSelDrawable: Drawable

    override fun convert(holder: BaseViewHolder, item: DynamicItemBean) {
        // Checking one field is enough because both are assigned together. The bounds are needed
        // because setCompoundDrawables draws using them, and without bounds the icon would have no
        // size.
        if (!this::loveNorDrawable.isInitialized) {
            loveNorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_list_love_nor)!!
            loveSelDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_list_love_sel)!!
            loveNorDrawable.setBounds(0, 0, loveNorDrawable.minimumWidth, loveNorDrawable.minimumHeight)
            loveSelDrawable.setBounds(0, 0, loveSelDrawable.minimumWidth, loveSelDrawable.minimumHeight)
        }

        //头像、昵称
        loadImage(context, holder.getView(R.id.ivHeader), item.headPortrait)

        holder.apply {
            setText(R.id.tvName, item.nickName)
            setTextColor(
                R.id.tvName,
                ContextCompat.getColor(context, if (item.lvMember > 0) R.color.brand_accent_ink else R.color.brand_ink)
            )
            setTextColor(
                R.id.tvAge,
                ContextCompat.getColor(context, if (item.sex == 1) R.color.color_232AFF else R.color.gender_female)
            )
            // The VIP icon shows only for members whose sex isn't 2. For example, lvMember 3 with
            // sex 2 hides it.
            setGone(R.id.ivVip, item.lvMember <= 0 || item.sex == 2)
            setText(R.id.tvTime, item.timeStr)
            // The tvAge block below overwrites this text and visibility and also checks
            // Constants.isShowAge().
            setText(R.id.tvAge, "${item.age}岁").setGone(R.id.tvAge, item.age == 0)
            setGone(R.id.ivRealName, true)
            // The real-person badge shows only when isReal is 1 and sex isn't 1.
            setGone(R.id.ivRealPeople, item.isReal != 1 || item.sex == 1)
            setText(R.id.tvLove, item.fabulousNum.toString())
            setText(R.id.tvComment, "")
            // Chat is hidden on the user's own posts, and delete shows only on them.
            setGone(R.id.ivChat, item.userId == currentUserId)
            setGone(R.id.tvGift, true)
            setGone(R.id.ivDelete, item.userId != currentUserId)
            setGone(R.id.iv_online_state_itemhp, item.onlineState != 1)
        }
        holder.getView<TextView>(R.id.tvAge).run {
            val drawable = ContextCompat.getDrawable(
                this@DynamicAdapter.context,
                if (item.sex == 1) R.drawable.ic_male_tag else R.drawable.img_female_tag,
            )
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(null, null, null, null)
            // Age 25 with showing on gives "25岁". Age 0, or showing off, gives empty text and
            // hides the view.
            text = if (item.age != 0 && Constants.isShowAge()) "${item.age}岁" else ""
            setBackgroundResource(if (item.sex == 1) R.drawable.bg_male_r8 else R.drawable.bg_female_r8)
            visibility = if ((item.age == 0) || !Constants.isShowAge()) View.GONE else View.VISIBLE
        }
        setMessage(holder.getView(R.id.tvContent), item.content)
        holder.getView<TextView>(R.id.tvLove).run {
            text = item.fabulousNum.toString()
            // Any isFabulous value other than 1 shows the unliked icon.
            setCompoundDrawables(if (item.isFabulous == 1) loveSelDrawable else loveNorDrawable, null, null, null)
        }
        holder.getView<RecyclerView>(R.id.recyclerView).run {
            // Without images the grid is hidden, and its earlier layout manager and adapter are
            // left in place.
            if (item.images.isNullOrEmpty()) {
                visibility = View.GONE
                return@run
            }
            visibility = View.VISIBLE
            // Columns follow the image count: 1 gives 1, 2 or 4 give 2 (a 2×2 block for four), and
            // 3 or 5 and up give 3.
            layoutManager = GridLayoutManager(
                context,
                when (item.images.size) {
                    2, 4 -> 2
                    1 -> 1
                    else -> 3
                },
            )
            // A type 3 (video) item shows only coverUrl as a single cell, while the column count
            // above still follows images.size.
            val adapter =
                if (item.type == 3) DynamicPicAdapter(arrayListOf<String>(item.coverUrl), item.type) else DynamicPicAdapter(
                    item.images,
                    item.type,
                )
            this.adapter = adapter
            // Taps on flItem reach the listener only after it is registered as a child click view.
            adapter.addChildClickViewIds(R.id.flItem)
            adapter.setOnItemChildClickListener { _, view, pos ->
                view.determineTriggerSingleClick {
                    // For video, any cell opens details by item id. Otherwise the preview opens at
                    // the tapped position over this grid's list through the current activity, and
                    // nothing happens if there is none.
                    if (view.id == R.id.flItem) {
                        if (item.type == 3) {
                            ARouter.getInstance().build("/dynamic/DynamicVideoDetailsActivity")
                                .withInt("detailsId", item.id).navigation()
                        } else {
                            ActivityPageManager.getInstance().currentActivity?.run {
                                ImageUtils().showImagePreview(this, adapter.data, pos)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On the payload bind only the like count and icon are refreshed. The lazy icon setup is
     * repeated so this path doesn't rely on the full convert having run first.
     */
    override fun convert(holder: BaseViewHolder, item: DynamicItemBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (!this::loveNorDrawable.isInitialized) {
            loveNorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_list_love_nor)!!
            loveSelDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_list_love_sel)!!
            loveNorDrawable.setBounds(0, 0, loveNorDrawable.minimumWidth, loveNorDrawable.minimumHeight)
            loveSelDrawable.setBounds(0, 0, loveSelDrawable.minimumWidth, loveSelDrawable.minimumHeight)
        }
        holder.getView<TextView>(R.id.tvLove).run {
            text = item.fabulousNum.toString()
            setCompoundDrawables(if (item.isFabulous == 1) loveSelDrawable else loveNorDrawable, null, null, null)
        }
    }
}
