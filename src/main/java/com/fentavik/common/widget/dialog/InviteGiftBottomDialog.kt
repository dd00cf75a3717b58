package com.fentavik.common.widget.dialog

import android.content.Context
import com.fentavik.common.R
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.call.CallSecureBottomSheetDialog

/** Asks the peer for a gift: the gifts of the tab loaded through [onTab]; the chosen one goes to [onChoose] with a count of one. */
class InviteGiftBottomDialog(
    context: Context,
    onTab: (Int) -> Unit,
    private val onChoose: (GiftBean, Int) -> Unit,
) : CallSecureBottomSheetDialog(context, R.style.CommonBottomSheetDialog) {
    private val views = DialogViews(context)
    private val gifts = GiftRows(context, views) { dismiss(); onChoose(it, 1) }

    init {
        val card = views.card(topRounded = true)
        card.addView(views.text("邀请送礼", 17f, "#222222", bold = true))
        card.addView(gifts.list)
        setContentView(card)
        onTab(1)
    }

    fun setGiftList(list: List<GiftBean>?) = gifts.show(list)
}
