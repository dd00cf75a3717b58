package com.fentavik.common.helper.noBalance

import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder
import com.fentavik.common.helper.gift.CustomGiftMessage

/**
 * The plain "gift" kind (CustomGiftMessage), the one gift kind no other controller draws; ChatActivity
 * can send the same gift again from it (GoOnSendGiftAction).
 */
class NoBalanceTextChatController : CustomMessageController<CustomGiftMessage>(
    "gift", CustomGiftMessage::class.java, 110010, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomGiftMessage, position: Int) {
        giftContent(holder, info, position, data.giftImage, data.giftName, data.giftNumber)
    }

    class NoBalanceTextConversationController : CustomConversationController("gift")
}
