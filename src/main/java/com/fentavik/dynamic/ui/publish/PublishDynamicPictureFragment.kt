/*
 * Lets the user pick up to nine images, shows them in a grid, and forwards the chosen paths to the
 * picture publishing screen. Picker results replace selectList wholesale and the adapter gets a
 * copy of it. Tapping a grid item then toggles that item in and out of selectList, and each change
 * updates the next-step label's count. The next-step button checks the selection before routing
 * the paths onward under "resultList".
 */
package com.fentavik.dynamic.ui.publish

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.widget.AllPaddingDecoration
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.FragmentPublishDynamicPictureBinding
import com.fentavik.dynamic.ui.adapter.PublishDynamicMultiGraphAdapter

class PublishDynamicPictureFragment : BaseFragment<FragmentPublishDynamicPictureBinding>(){

    /**
     * Holds the chosen items. The adapter's list is a copy holding the same item objects, so
     * toggles change membership here and only the flags of those shared objects.
     */
    private val selectList = ArrayList<TCVideoFileInfo>()
    private val mAdapter by lazy { PublishDynamicMultiGraphAdapter(null) }
    /**
     * A picker result replaces the whole selection. For example, picking 3 paths drops any earlier
     * choices, leaves 3 selected items in the grid and sets the label count to 3.
     */
    private val mediaPicker = DynamicMediaPicker(
        fragment = this,
        mimeType = "image/*",
        onLoading = { showLoading(it) },
        onSelected = { paths ->
            mBinding?.tvSelectHint?.visibility = View.GONE
            selectList.clear()
            selectList.addAll(
                paths.map {
                    // Each returned path becomes an item already flagged selected, so every picked
                    // image shows as chosen.
                    TCVideoFileInfo().apply {
                        filePath = it
                        isSelected = true
                    }
                }
            )
            mAdapter.setList(selectList.toMutableList())
            mBinding?.tvNumber?.text = "下一步（${selectList.size}）"
        }
    )

    override fun getLayoutId(): Int = R.layout.fragment_publish_dynamic_picture

    override fun initView() {
        mBinding?.let { binding ->
            binding.fragment = this
            binding.recyclerView.apply {
                addItemDecoration(
                    AllPaddingDecoration(
                        mContext,
                        R.dimen.dp_1
                    )
                )
                setEnabledLoadMore(false)
                adapter = mAdapter.apply{
                    setPicture(true)
                    addChildClickViewIds(R.id.clItem)
                    setOnItemChildClickListener { _, view, position ->
                        view.determineTriggerSingleClick {
                            val item = getItem(position)
                            when (view.id) {
                                R.id.clItem ->{
                                    // The cap is checked only when adding. With 9 selected,
                                    // tapping a selected item still deselects it, while tapping an
                                    // unselected one shows the toast and changes nothing.
                                    if (!item.isSelected && selectList.size >= 9) {
                                        showToast("最多只能选择9张图片")
                                        return@determineTriggerSingleClick
                                    }
                                    item.isSelected = !item.isSelected
                                    if (item.isSelected) {
                                        selectList.add(item)
                                    } else {
                                        // getItem returns the same object that selectList holds,
                                        // because the adapter list was copied from it, so this
                                        // removal finds the entry.
                                        selectList.remove(item)
                                    }
                                    binding.tvNumber.text = "下一步（${selectList.size}）"
                                    // The "select" payload lets the adapter handle a partial
                                    // rebind of just this position instead of a full rebind.
                                    notifyItemChanged(position, "select")
                                }
                            }
                        }
                    }
                }
            }
            binding.tvNumber.onSingleClick {
                val selectPaths = selectList.map { it.filePath }
                // Only the ".mp4" suffix is tested, so a video with any other extension passes
                // this check.
                if (selectPaths.any { it.endsWith(".mp4") }) {
                    showToast("照片和视频动态不能一起发布，这里只能选择照片哦~！")
                    return@onSingleClick
                }
                // The count is checked after the video check, so an empty selection gets the
                // minimum-count toast.
                if (selectList.size < 1) {
                    showToast("至少需要选择1张图片")
                    return@onSingleClick
                }
                ARouter.getInstance().build("/dynamic/PublishDynamicPictureActivity")
                    .withStringArrayList("resultList", ArrayList(selectList.map { it.filePath }))
                    .navigateReplacing(activity)
            }
            binding.tvSelectMedia.onSingleClick {
                // The same limit of nine is passed to the picker that the tap handler enforces.
                mediaPicker.launch(9)
            }
        }
    }

    override fun init() {

    }

    override fun lazyInit() {

    }


}
