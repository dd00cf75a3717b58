/*
 * Draws no_award_gift messages, given during a call, with the shared giftContent helper, passing
 * the gift's image, name and count text.
 */
package com.fentavik.common.helper.noAwardGift

import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class NoAwardGiftChatController : CustomMessageController<CustomNoAwardGiftMessage>(
    "no_award_gift", CustomNoAwardGiftMessage::class.java, 110009, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomNoAwardGiftMessage, position: Int) {
        // The receiver, order and price fields are not read here.
        giftContent(holder, info, position, data.giftImage, data.giftName, data.giftNumber)
    }

    class NoAwardGiftConversationController : CustomConversationController("no_award_gift")
}
