// Stand-in for TUIKit's ChatLayout (com.tencent.qcloud.tim.uikit.modules.chat): a one-to-one chat
// over the IM stand-in, built in code: the message list (older pages load when it is scrolled to
// the top, new messages of the chat come in and are marked read) and the input, whose text is
// sent as a text message unless the page sets its own SendMessageListener. Sent messages carry the
// offline push title and preview that the project's OfflinePushMessageSupport gives them.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.common.im.OfflinePushMessageSupport;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private static final int PAGE = 20;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private boolean loading;
    private boolean noMore;
    private V2TIMMessage oldestLoaded;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null || !chatInfo.getId().equals(msg.getUserID())) return;
            add(MessageInfoUtil.convertTIMMessage(msg));
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputLayout.setSendMessageListener(new InputLayout.SendMessageListener() {
            @Override
            public void onSendText(String content) {
                sendMessage(MessageInfoUtil.buildTextMessage(content), false);
            }

            // Voice and face input do nothing by default here, so a page must set its own listener
            // to send them; TUIKit's ChatLayout sends both from its input.
            @Override
            public void onSendAudio(String audioRecordPath, int duration) {
            }

            @Override
            public void onSendCustomEmoji(int groupIndex, Emoji emoji) {
            }

            @Override
            public void onVoiceFailByPermission() {
            }
        });
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) loadMessages();
            }
        });
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Opens the chat: its newest page, read, and its new messages from now on. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        noMore = false;
        oldestLoaded = null;
        adapter().getItems().clear();
        adapter().notifyDataSetChanged();
        adapter().setChatInfo(info);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        V2TIMManager.getMessageManager().markC2CMessageAsRead(info.getId(), null);
        loadMessages();
    }

    /** Loads the page older than the oldest shown message. */
    public void loadMessages() {
        if (chatInfo == null || loading || noMore) return;
        loading = true;
        List<MessageInfo> items = adapter().getItems();
        String chat = chatInfo.getId();
        // Only one-to-one history is asked for, whatever the ChatInfo type; TUIKit's ChatLayout
        // also loads and sends group chats.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chat, PAGE, oldestLoaded,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> page) {
                        loading = false;
                        if (chatInfo == null || !chat.equals(chatInfo.getId())) return;
                        noMore = page.size() < PAGE;
                        if (!page.isEmpty()) oldestLoaded = page.get(page.size() - 1);
                        List<MessageInfo> older = new ArrayList<>();
                        for (int i = page.size() - 1; i >= 0; i--) {
                            MessageInfo info = MessageInfoUtil.convertTIMMessage(page.get(i));
                            if (hasRow(info)) older.add(info);
                        }
                        boolean first = items.isEmpty();
                        items.addAll(0, older);
                        adapter().notifyItemRangeInserted(0, older.size());
                        if (first && !items.isEmpty()) messageLayout.scrollToPosition(items.size() - 1);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        loading = false;
                    }
                });
    }

    /** Shows the message at once and sends it to the chat's peer; a failed send is marked. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (chatInfo == null || msg == null) return;
        if (!retry) add(msg);
        // The project's TUIKit gives each message the title and preview of its offline push.
        V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
        Object extra = msg.getExtra();
        OfflinePushMessageSupport.configure(pushInfo, msg.getTimMessage(), extra == null ? null : extra.toString(),
                OfflinePushMessageSupport.currentSenderName());
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), chatInfo.getId(), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        MessageInfoUtil.setMessageInfoCommonAttributes(msg, message);
                        changed(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        changed(msg);
                    }
                });
    }

    /** Stops taking the chat's new messages. */
    public void exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        chatInfo = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exitChat();
    }

    private MessageListAdapter adapter() {
        return messageLayout.getMessageAdapter();
    }

    /** A custom message that no registered controller draws (e.g. a hidden one) gets no row. */
    private static boolean hasRow(MessageInfo info) {
        return info.getMsgType() != MessageInfo.MSG_TYPE_CUSTOM;
    }

    private void add(MessageInfo info) {
        if (!hasRow(info)) return;
        List<MessageInfo> items = adapter().getItems();
        items.add(info);
        adapter().notifyItemInserted(items.size() - 1);
        messageLayout.scrollToPosition(items.size() - 1);
    }

    private void changed(MessageInfo info) {
        int at = adapter().getItems().indexOf(info);
        if (at >= 0) adapter().notifyItemChanged(at);
    }
}
