package com.telvario.shuxinqingsu

import android.os.Bundle
import com.fentavik.common.base.BaseFragment
import com.telvario.shuxinqingsu.databinding.FragmentTabPlaceholderBinding

/**
 * Stands in a tab whose area page is not in the build yet: it shows the tab's title.
 */
class TabPlaceholderFragment : BaseFragment<FragmentTabPlaceholderBinding>() {

    override fun getLayoutId() = R.layout.fragment_tab_placeholder

    override fun init() {
        mBinding?.tvTitle?.text = arguments?.getString("title")
    }

    companion object {
        fun newInstance(title: String) = TabPlaceholderFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }
}
