// Stand-in for TUIKit's MessageInfoUtil (com.tencent.qcloud.tim.uikit.modules.message): builds
// list items for new messages and from IM messages.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage message) {
        info.setTimMessage(message);
        info.setId(message.getMsgID());
        info.setFromUser(message.getSender() == null ? V2TIMManager.getInstance().getLoginUser() : message.getSender());
        info.setSelf(message.isSelf());
        info.setMsgTime(message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis() / 1000);
    }

    public static MessageInfo buildTextMessage(String text) {
        return convertTIMMessage(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A new message is made into its item as a received or reloaded one is. */
    public static MessageInfo buildCustomMessage(String data, String description, byte[] extension) {
        return convertTIMMessage(V2TIMManager.getMessageManager()
                .createCustomMessage(data.getBytes(StandardCharsets.UTF_8), description, extension));
    }

    /**
     * The item a registered chat controller makes of the message, else a plain one; a plain
     * custom item has no row in the chat (ChatLayout), only its text in the conversation list.
     */
    public static MessageInfo convertTIMMessage(V2TIMMessage message) {
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseInfo info = listener.createCommonInfoFromTimMessage(message);
            if (info instanceof MessageInfo) return (MessageInfo) info;
        }
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, message);
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(message.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra("[图片]");
                break;
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                String description = message.getCustomElem() == null ? null : message.getCustomElem().getDescription();
                info.setExtra(description == null || description.isEmpty() ? "[自定义消息]" : description);
        }
        return info;
    }
}
