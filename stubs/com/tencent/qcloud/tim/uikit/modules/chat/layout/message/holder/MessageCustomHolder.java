// Stand-in for TUIKit's MessageCustomHolder (...chat.layout.message.holder): the row of a custom
// message, whose view its chat controller adds.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgContentFrame.removeAllViews();
    }

    @Override
    public void addMessageContentView(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        msgContentFrame.addView(view);
    }
}
