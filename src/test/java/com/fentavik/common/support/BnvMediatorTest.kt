package com.fentavik.common.support

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BnvMediatorTest {
    @Test
    fun tabsAndPagesFollowEachOther() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        activity.setTheme(com.telvario.shuxinqingsu.R.style.AppTheme)
        val bnv = BottomNavigationView(activity)
        listOf("home", "dynamic", "message", "mine").forEachIndexed { i, t -> bnv.menu.add(0, 100 + i, i, t) }
        val vp2 = ViewPager2(activity)
        vp2.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 4
        }
        activity.setContentView(android.widget.LinearLayout(activity).apply { addView(vp2, 400, 400); addView(bnv) })
        BnvMediator(bnv, vp2).attach()

        bnv.selectedItemId = 102
        assertEquals(2, vp2.currentItem)
        vp2.setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        assertEquals(101, bnv.selectedItemId)
    }
}
