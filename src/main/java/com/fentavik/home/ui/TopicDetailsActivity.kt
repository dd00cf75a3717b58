/*
 * Shows one topic. The posts list, filtered by the topic id from the "detailsId" extra, fills
 * flContainer. Meanwhile the view model fetches the topic so its title can be shown as "#title".
 */
package com.fentavik.home.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.network.DataState
import com.fentavik.home.R
import com.fentavik.home.databinding.ActivityTopicDetailsBinding
import com.fentavik.home.viewModel.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** A topic's page (extra detailsId): its title and its posts. */
@Route(path = "/home/TopicDetailsActivity")
class TopicDetailsActivity : BaseActivity<ActivityTopicDetailsBinding>() {
    private val mViewModel: HomeViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_topic_details

    override fun init() {
        initImmersionBar()
    }

    override fun initView() {
        // Without the extra the id is 0.
        val topicId = intent.getIntExtra("detailsId", 0)
        mBinding?.ivBack?.setOnClickListener { finish() }
        // After recreation the fragment manager restores the fragment itself, so one is added only
        // to an empty container; otherwise two lists would stack.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, SearchResultDynamicFragment.newInstance(topicId = topicId))
                .commit()
        }
        mViewModel.requestTopic(topicId)
    }

    override fun initViewModel() {
        mViewModel.topicData.observe(this) {
            // A failed answer leaves the title as it was; a missing title shows just "#".
            if (it.dataState == DataState.STATE_SUCCESS) mBinding?.tvTitle?.text = "#${it.result?.title.orEmpty()}"
        }
    }
}
