/*
 * Registers receive_image messages and hands their drawing to
 * CustomReceiveImageTIMUIController.onDraw, together with the holder's item click listener.
 */
package com.fentavik.common.helper.receiveImage

import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class ReceiveImageChatController : CustomMessageController<CustomReceiveImageMessage>(
    "receive_image", CustomReceiveImageMessage::class.java, 110007, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomReceiveImageMessage, position: Int) {
        // No MyInfoBean is passed on here.
        CustomReceiveImageTIMUIController.onDraw(holder, data, position, holder.onItemClickListener, info)
    }

    class ReceiveImageConversationController : CustomConversationController("receive_image")
}
