// Stand-in for TUIKit's MessageListAdapter (...chat.layout.message), with the project's
// resolveDisplayName. Rows of messages a registered chat controller makes are that controller's
// holders, bound by it; the others are text rows.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.common.bean.MyInfoBean;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MessageInfo> items = new ArrayList<>();
    private MessageLayout.OnItemLongClickListener onItemLongClickListener;
    private MyInfoBean myInfo;
    private ChatInfo chatInfo;

    void setOnItemLongClickListener(MessageLayout.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    void setMyInfo(MyInfoBean myInfo) {
        this.myInfo = myInfo;
        notifyDataSetChanged();
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /** The chat's title for its peer (the name the chat page was opened with), else nickName. */
    public String resolveDisplayName(String userId, String nickName) {
        if (chatInfo != null && TextUtils.equals(chatInfo.getId(), userId) && !TextUtils.isEmpty(chatInfo.getChatName())) {
            return chatInfo.getChatName();
        }
        return nickName;
    }

    public List<MessageInfo> getItems() {
        return items;
    }

    /**
     * Counts only the messages; TUIKit's adapter adds a header row at position 0 for loading older
     * messages, which this stub leaves out.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseViewHolder holder = listener.createCommonViewHolder(parent, viewType);
            if (holder instanceof RecyclerView.ViewHolder) return (RecyclerView.ViewHolder) holder;
        }
        // Any type no chat controller claims, images included, becomes a text row here, whereas
        // TUIKit picks an image, audio, file or other holder by type.
        int layout = parent.getResources().getIdentifier("message_adapter_item_content", "layout",
                parent.getContext().getPackageName());
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MessageTextHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageInfo info = items.get(position);
        if (holder instanceof MessageBaseHolder) {
            MessageBaseHolder base = (MessageBaseHolder) holder;
            base.mAdapter = this;
            base.onItemClickListener = onItemLongClickListener;
            base.layoutViews(info, position);
        }
        if (holder instanceof MessageTextHolder || !(holder instanceof IBaseViewHolder)) return;
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            if (listener.bindCommonViewHolder(myInfo, (IBaseViewHolder) holder, info, position)) return;
        }
    }
}
