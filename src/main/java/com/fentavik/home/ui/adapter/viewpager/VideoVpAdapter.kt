package com.fentavik.home.ui.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentavik.home.ui.VideoChatFragment

/** The pages of the video tab: "视频交友", the video-chat users. */
class VideoVpAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 1

    override fun createFragment(position: Int): Fragment = VideoChatFragment()
}
