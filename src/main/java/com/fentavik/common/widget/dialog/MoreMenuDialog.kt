/*
 * Lays out a bottom-sheet menu in code: one 48 dp row per entry of data, in list order, then a
 * cancel row, all on a top-rounded card added to the inflated layout's root.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.call.CallSecureBottomSheetDialog
import com.fentavik.common.databinding.DialogMyFollowMoreMenuBottomBinding

/** A bottom menu of [data] and "取消"; a tap on an item closes it and hands the item on. */
class MoreMenuDialog(
    context: Context,
    data: ArrayList<DialogMenuBean>,
    selectedColorRes: Int = 0,
    private val clickCallBack: (DialogMenuBean) -> Unit
) : CallSecureBottomSheetDialog(context, R.style.CommonBottomSheetDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogMyFollowMoreMenuBottomBinding>(layoutInflater, R.layout.dialog_my_follow_more_menu_bottom, null, false)
        val card = views.card(topRounded = true)
        data.forEach { menu ->
            card.addView(views.text(menu.menuName, 16f).apply {
                // A selectedColorRes of 0 leaves the default text colour; any other value is
                // applied to every item row, not just one.
                if (selectedColorRes != 0) setTextColor(ContextCompat.getColor(context, selectedColorRes))
                setOnClickListener {
                    // The sheet is dismissed first, so it is already closing when the callback
                    // runs.
                    dismiss()
                    clickCallBack(menu)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, views.px(48)))
        }
        // Cancel only dismisses; clickCallBack is not called.
        card.addView(views.text("取消", 16f, "#999999").apply { setOnClickListener { dismiss() } },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, views.px(48)))
        (binding.root as ViewGroup).addView(card, views.matchWidth())
        setContentView(binding.root)
    }
}
