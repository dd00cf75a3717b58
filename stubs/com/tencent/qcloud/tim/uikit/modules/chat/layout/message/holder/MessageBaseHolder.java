// Stand-in for TUIKit's MessageBaseHolder (...chat.layout.message.holder), with the project's
// bindDisplayName: a holder of the message list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    public MessageListAdapter mAdapter;
    public MessageLayout.OnItemLongClickListener onItemClickListener;
    protected View rootView;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public abstract void layoutViews(MessageInfo msg, int position);

    /** Shows the sender's name; holders without a name view leave it. */
    public void bindDisplayName(MessageInfo msg) {
    }

    /** A view of the item's layout by its id name (TUIKit's layouts are the app's resources). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findByName(String name) {
        int id = itemView.getResources().getIdentifier(name, "id", itemView.getContext().getPackageName());
        return id == 0 ? null : (T) itemView.findViewById(id);
    }
}
