// Stand-in for TUIKit's TUIKitListenerManager (com.tencent.qcloud.tim.uikit.base): the chat and
// conversation controllers the app registers for its custom messages.
package com.tencent.qcloud.tim.uikit.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();
    private final List<TUIChatControllerListener> chatListeners = new CopyOnWriteArrayList<>();
    private final List<TUIConversationControllerListener> conversationListeners = new CopyOnWriteArrayList<>();

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public void addChatListener(TUIChatControllerListener listener) {
        if (listener != null) chatListeners.add(listener);
    }

    public void addConversationListener(TUIConversationControllerListener listener) {
        if (listener != null) conversationListeners.add(listener);
    }

    public List<TUIChatControllerListener> getTUIChatListeners() {
        return chatListeners;
    }

    public List<TUIConversationControllerListener> getTUIConversationListeners() {
        return conversationListeners;
    }
}
