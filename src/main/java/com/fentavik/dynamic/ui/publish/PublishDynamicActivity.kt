/*
 * Invisible screen that opens the media picker once and hands the result on. One video goes to the
 * VideoPreviewActivity route, other selections go to the PublishDynamicPictureActivity route, and
 * a cancel finishes the activity.
 */
package com.fentavik.dynamic.ui.publish

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.ActivityPublishDynamicBinding

@Route(path = "/dynamic/PublishDynamicMenuActivity")
class PublishDynamicActivity : BaseActivity<ActivityPublishDynamicBinding>() {
    /**
     * Stops onResume from relaunching the picker and is restored from saved state.
     */
    private var pickerLaunched = false
    /**
     * onLoading(true) also sets pickerLaunched, so onResume will not launch the picker again.
     */
    private val mediaPicker = DynamicMediaPicker(
        activity = this,
        mimeType = "*/*",
        onLoading = { loading ->
            if (loading) pickerLaunched = true
            showLoading(loading)
        },
        onSelected = { paths -> ARouter.getInstance().build("/dynamic/PublishDynamicPictureActivity").withStringArrayList("resultList", ArrayList(paths)).navigateReplacing(this) },
        onCancelled = { finish() },
        onVideoSelected = { path -> ARouter.getInstance().build("/dynamic/VideoPreviewActivity").withString("mediaPath", path).navigateReplacing(this) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        pickerLaunched = savedInstanceState?.getBoolean(STATE_PICKER_LAUNCHED) == true
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_publish_dynamic

    override fun init() {
        mBinding?.root?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The isFinishing check skips the launch once finish() has run, for example from
        // onCancelled.
        if (!isFinishing && !pickerLaunched) {
            pickerLaunched = true
            mediaPicker.launch(9)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves false while an import is still running, so after recreation onResume launches the
        // picker again.
        outState.putBoolean(STATE_PICKER_LAUNCHED, pickerLaunched && !mediaPicker.isImporting())
        super.onSaveInstanceState(outState)
    }

    private companion object {
        const val STATE_PICKER_LAUNCHED = "dynamic_picker_launched"
    }
}
