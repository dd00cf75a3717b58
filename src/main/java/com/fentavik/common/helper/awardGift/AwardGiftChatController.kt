/*
 * Draws award_gift messages with the shared giftContent helper, passing the gift's image, name and
 * count. NoAwardGiftChatController makes the same call.
 */
package com.fentavik.common.helper.awardGift

import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class AwardGiftChatController : CustomMessageController<CustomAwardGiftMessage>(
    "award_gift", CustomAwardGiftMessage::class.java, 110008, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomAwardGiftMessage, position: Int) {
        // giftNumber is passed as the nullable text from the message and is not parsed here.
        giftContent(holder, info, position, data.giftImage, data.giftName, data.giftNumber)
    }

    class AwardGiftConversationController : CustomConversationController("award_gift")
}
