// Stand-in for TUIKit's TUIKitImpl (com.tencent.qcloud.tim.uikit), with the project's login entry
// points: the IM login through the IM stand-in, then the call identity (the calling module's
// user and ProfileManager's model) for the same user.
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKitImpl {
    private static final String MODULE = "TUIKitImpl";

    public static void loginInternal(String userId, String userSig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                restoreLoggedInCallIdentity(userId, userSig);
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void logoutInternal(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                TUIKitConfigs.getConfigs().setGeneralConfig(null);
                ProfileManager.getInstance().setUserModel(null);
                ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(TUIKit.getAppContext())).logout();
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    /** Sets the call identity for an IM login that is already in place. */
    public static void restoreLoggedInCallIdentity(String userId, String userSig) {
        GeneralConfig config = TUIKitConfigs.getConfigs().getGeneralConfig();
        if (config == null) {
            config = new GeneralConfig();
            TUIKitConfigs.getConfigs().setGeneralConfig(config);
        }
        config.setUserId(userId);
        config.setUserSig(userSig);
        UserModel model = new UserModel();
        model.userId = userId;
        ProfileManager.getInstance().setUserModel(model);
        ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(TUIKit.getAppContext())).login(userId);
    }
}
