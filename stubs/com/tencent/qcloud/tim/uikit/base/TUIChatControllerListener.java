// Stand-in for TUIKit's TUIChatControllerListener (com.tencent.qcloud.tim.uikit.base), with the
// project's bindCommonViewHolder that also takes the user's own profile. The message list asks
// each registered controller to turn an IM message into an item, make its holder and bind it.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.fentavik.common.bean.MyInfoBean;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    List<IBaseAction> onRegisterMoreActions();

    /** Null when the message isn't this controller's. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /** Null when viewType isn't this controller's. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** False when the holder or item isn't this controller's. */
    boolean bindCommonViewHolder(MyInfoBean myInfo, IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position);
}
