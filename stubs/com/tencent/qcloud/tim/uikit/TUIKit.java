// Stand-in for TUIKit's entry point TUIKit (com.tencent.qcloud.tim.uikit), the old TUIKit source
// module that no registry serves. It keeps the app context and configs and starts the unread
// total of ConversationManagerKit.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class TUIKit {
    private static Context appContext;

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        ConversationManagerKit.getInstance();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
