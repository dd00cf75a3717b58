// Stand-in for TUIKit's MessageLayout (...chat.layout.message), with the project's 4-argument
// showItemPopMenu: the chat's message list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.common.bean.MyInfoBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;

public class MessageLayout extends RecyclerView {
    private final MessageListAdapter adapter = new MessageListAdapter();
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onMessageLayoutClick(View view, int position, MessageInfo messageInfo);
    }

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        adapter.setOnItemLongClickListener(listener);
    }

    /** The user's own profile, handed to the chat controllers that bind custom rows. */
    public void setMyInfo(MyInfoBean myInfo) {
        adapter.setMyInfo(myInfo);
    }

    /**
     * The menu of a row: copy for a text message, delete (for this account) for any. index is the
     * row's place in the list.
     */
    public void showItemPopMenu(int role, int index, MessageInfo messageInfo, View view) {
        // Only copy and delete are offered; TUIKit's own pop menu also lets the sender revoke a
        // recent message.
        PopupMenu menu = new PopupMenu(getContext(), view);
        V2TIMMessage message = messageInfo.getTimMessage();
        boolean text = message != null && message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        if (text) menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getTextElem().getText()));
            } else if (message != null) {
                V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        int at = adapter.getItems().indexOf(messageInfo);
                        if (at >= 0) {
                            adapter.getItems().remove(at);
                            adapter.notifyItemRemoved(at);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }
            return true;
        });
        menu.show();
    }
}
