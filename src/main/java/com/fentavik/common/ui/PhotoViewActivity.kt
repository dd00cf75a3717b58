/*
 * Shows the picture URLs passed in the intent full screen in a ViewPager2 built in code and added
 * to the layout's root, opening at the passed position. Each page is an image view that Glide
 * fills, and a tap on any picture closes the page.
 */
package com.fentavik.common.ui

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.databinding.ActivityPhotoViewBinding

/** Pictures full screen, swiped through; a tap closes the page. */
class PhotoViewActivity : BaseActivity<ActivityPhotoViewBinding>() {
    override fun getLayoutId() = R.layout.activity_photo_view

    override fun allowInTeenMode() = true

    override fun init() {
        val urls = intent.getStringArrayListExtra(EXTRA_URLS).orEmpty()
        // A missing extra becomes an empty list; the page then closes at once rather than show a
        // pager with no pages.
        if (urls.isEmpty()) {
            finish()
            return
        }
        val pager = ViewPager2(this).apply {
            setBackgroundColor(Color.BLACK)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setOnClickListener { finish() }
                    }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Glide.with on the item view ties the load to that view, so a recycled
                    // holder's new load replaces its old one.
                    Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
                }

                override fun getItemCount() = urls.size
            }
        }
        (mBinding!!.root as ViewGroup).addView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // False jumps without the scroll animation; ViewPager2 clamps the position into range, so
        // 5 with three URLs opens the third.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
    }

    companion object {
        const val EXTRA_URLS = "urls"
        const val EXTRA_POSITION = "position"
    }
}
