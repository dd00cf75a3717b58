/*
 * Hosts one user's post list in flContainer. It passes the userId extra to
 * SearchResultDynamicFragment, or 0 when the extra is absent.
 */
package com.fentavik.home.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.base.BaseActivity
import com.fentavik.home.R
import com.fentavik.home.databinding.ActivityPersonalDynamicBinding

/** One user's posts (extra userId). */
@Route(path = "/home/PersonalDynamicActivity")
class PersonalDynamicActivity : BaseActivity<ActivityPersonalDynamicBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_personal_dynamic

    override fun init() {
        initImmersionBar()
    }

    override fun initView() {
        mBinding?.ivBack?.setOnClickListener { finish() }
        mBinding?.tvTitle?.setText(R.string.home_user_dynamic)
        // After a recreation the fragment manager restores the fragment that was already added.
        // Adding only when the container is empty avoids stacking a second list.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, SearchResultDynamicFragment.newInstance(userId = intent.getIntExtra("userId", 0)))
                .commit()
        }
    }
}
