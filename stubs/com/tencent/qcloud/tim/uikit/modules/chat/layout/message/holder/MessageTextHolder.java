// Stand-in for TUIKit's MessageTextHolder (...chat.layout.message.holder): a message no chat
// controller draws, shown as its text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {
    private final TextView text;

    public MessageTextHolder(View itemView) {
        super(itemView);
        text = new TextView(itemView.getContext());
        int pad = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        msgContentFrame.addView(text);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // This shows extra as plain text; TUIKit's MessageTextHolder also turns emoji codes into
        // images.
        text.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
    }
}
