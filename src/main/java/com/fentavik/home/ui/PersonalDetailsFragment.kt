/*
 * newInstance stores the user as a Serializable argument. initView reads it back to fill a
 * one-line summary and the introduction. Without a UserBean argument, the views keep their layout
 * defaults.
 */
package com.fentavik.home.ui

import android.os.Bundle
import android.view.View
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.UserBean
import com.fentavik.common.support.Constants
import com.fentavik.home.R
import com.fentavik.home.databinding.FragmentPersonalDetailsBinding

/** The "关于我" page of a profile: the user's age, height, job and city, then the self-introduction. */
class PersonalDetailsFragment : BaseFragment<FragmentPersonalDetailsBinding>() {
    companion object {
        fun newInstance(user: UserBean) = PersonalDetailsFragment().apply {
            arguments = Bundle().apply { putSerializable("user", user) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_details

    override fun init() {
    }

    override fun initView() {
        val user = arguments?.getSerializable("user") as? UserBean ?: return
        mBinding?.let {
            // Each part is dropped when it is missing or zero, and the rest are joined by " | ".
            // For example, age 25 with Constants.isShowAge() true, height 0, jobs "设计师" and an
            // empty city give "25岁 | 设计师".
            it.tvBaseInfo.text = listOfNotNull(
                user.age.takeIf { age -> Constants.isShowAge() && age > 0 }?.let { age -> "${age}岁" },
                user.height.takeIf { height -> height > 0 }?.let { height -> "${height}cm" },
                user.jobs?.takeIf { jobs -> jobs.isNotEmpty() },
                user.city?.takeIf { city -> city.isNotEmpty() },
            ).joinToString(" | ")
            it.tvRemark.text = user.remark.orEmpty()
            // A null or empty introduction hides its view rather than leaving a blank block.
            it.tvRemark.visibility = if (user.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
