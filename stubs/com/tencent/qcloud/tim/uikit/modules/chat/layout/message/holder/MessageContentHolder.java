// Stand-in for TUIKit's MessageContentHolder (...chat.layout.message.holder), with the project's
// showImageSendFailure: the bubble row of a message (avatar, name, content frame, failure mark)
// in the layout message_adapter_item_content.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageBaseHolder {
    protected final ImageView leftUserIcon;
    protected final ImageView rightUserIcon;
    protected final TextView usernameText;
    protected final LinearLayout msgContentLinear;
    protected final FrameLayout msgContentFrame;
    protected final TextView statusText;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = findByName("left_user_icon_view");
        rightUserIcon = findByName("right_user_icon_view");
        usernameText = findByName("user_name_tv");
        msgContentLinear = findByName("msg_content_ll");
        statusText = findByName("message_status_tv");
        FrameLayout frame = findByName("msg_content_fl");
        if (frame == null) {
            // A row without the TUIKit layout gets its content frame appended.
            frame = new FrameLayout(itemView.getContext());
            ((ViewGroup) itemView).addView(frame);
        }
        msgContentFrame = frame;
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        boolean self = msg.isSelf();
        String face = msg.getTimMessage() == null ? null : msg.getTimMessage().getFaceUrl();
        ImageView icon = self ? rightUserIcon : leftUserIcon;
        if (leftUserIcon != null) leftUserIcon.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        if (rightUserIcon != null) rightUserIcon.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
        if (icon != null) {
            if (face == null || face.isEmpty()) {
                Glide.with(icon.getContext()).clear(icon);
            } else {
                Glide.with(icon.getContext()).load(face).into(icon);
            }
            icon.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onUserIconClick(v, position, msg);
            });
        }
        if (msgContentLinear != null) msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);
        bindDisplayName(msg);
        // The bubble is a fixed rounded shape, green for your own messages and white for others,
        // whereas TUIKit's holder sets a drawable from its resources or chat settings.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(12 * itemView.getResources().getDisplayMetrics().density);
        bubble.setColor(self ? 0xFFA8E6A1 : 0xFFFFFFFF);
        msgContentFrame.setBackground(bubble);
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onMessageLongClick(v, position, msg);
            return true;
        });
        // Only the failure mark is shown here; TUIKit's holder also shows a progress spinner while
        // a message is sending.
        if (statusText != null) statusText.setVisibility(msg.isFailed() ? View.VISIBLE : View.GONE);
        layoutVariableViews(msg, position);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    /** Marks the row as not sent, as for an image the IM service refused. */
    public void showImageSendFailure(MessageInfo info) {
        if (statusText != null) statusText.setVisibility(View.VISIBLE);
    }

    /** Others' names only; the name is the adapter's display name for the sender. */
    @Override
    public void bindDisplayName(MessageInfo msg) {
        if (usernameText == null) return;
        if (msg == null || msg.isSelf()) {
            usernameText.setVisibility(View.GONE);
            return;
        }
        String nick = msg.getTimMessage() == null ? null : msg.getTimMessage().getNickName();
        String name = mAdapter == null ? nick : mAdapter.resolveDisplayName(msg.getFromUser(), nick);
        usernameText.setVisibility(View.VISIBLE);
        usernameText.setText(name == null || name.isEmpty() ? msg.getFromUser() : name);
    }
}
