/*
 * Binds the award_image business id to CustomAwardImageMessage. Each draw call is handed on to the
 * UI controller, along with the viewer's MyInfoBean and the holder's own item click listener.
 */
package com.fentavik.common.helper.awardImage

import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

/** The drawing, award row included, is CustomAwardImageTIMUIController's. */
class AwardImageChatController : CustomMessageController<CustomAwardImageMessage>(
    "award_image", CustomAwardImageMessage::class.java, 110006, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomAwardImageMessage, position: Int) {
        // Unlike ReceiveImageChatController, this call also passes myInfo on.
        CustomAwardImageTIMUIController.onDraw(myInfo, holder, data, position, holder.onItemClickListener, info)
    }

    class AwardImageConversationController : CustomConversationController("award_image")
}
