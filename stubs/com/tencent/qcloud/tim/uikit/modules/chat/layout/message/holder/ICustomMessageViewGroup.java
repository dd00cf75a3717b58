// Stand-in for TUIKit's ICustomMessageViewGroup (...chat.layout.message.holder): where a custom
// message's own view goes.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
