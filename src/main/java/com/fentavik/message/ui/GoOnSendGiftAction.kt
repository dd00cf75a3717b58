package com.fentavik.message.ui

import com.fentavik.common.bean.UserBean
import com.fentavik.common.helper.gift.CustomGiftMessage
import com.fentavik.common.utils.BigDecimalUtils

/**
 * Creates a gift order for userBean from a CustomGiftMessage's gift id and count.
 */
class GoOnSendGiftAction(
    private val activity: ChatActivity,
    private val userBean: UserBean,
    private val message: CustomGiftMessage
) : (() -> Unit) {
    override fun invoke() {
        activity.mCommonViewModel.requestCreateGiftOrder(
            userBean.userId,
            message.giftNumber.toInt(),
            BigDecimalUtils.mul(
                message.giftGold,
                message.giftNumber
            ).toDouble(),
            3, message.giftId.toInt(), 0
        )
    }
}
